/*
 * Drives the main board after a real login against the test server and checks the home grid: its
 * header pages and badges, where each function code routes and with which extras, the chooser a
 * parent function opens, and launching or downloading a sibling app. It also checks switching the
 * bottom tabs. Taps go through the grid's item click; then the main looper is idled and the next
 * started activity is read, which also removes it from the shadow's queue. A null intent means the
 * tap started nothing and showed a dialog or toast instead.
 */
package wa.android.yonyoucrm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import crmserver.CrmServer;
import wa.android.common.activity.LoginActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.forecast.activity.SucessForecastActivity;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.opportunity.activity.BOObjectListActivity;
import wa.android.crm.schedule.activity.EventListActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.webview.WAWebViewActivity;
import wa.android.testsupport.TestServer;
import wa.android.uniteentrance.service.DownloadAppService;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.activity.ReportFormActivity;
import wa.android.yonyoucrm.h5.activity.Html5Activity;
import wa.android.yonyoucrm.h5.fragment.Html5Fragment;
import wa.android.yonyoucrm.salesplan.monthlyplan.activity.SubStaffMonthPlanActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	private CrmServer server;
	private MainBoardActivity board;
	private HomeFragment home;
	private GridView grid;

	/**
	 * Logs in as demo with password 123456 through the login screen and waits until it starts its
	 * next screen. The board is then built from that very intent, so it sees the logged-in session
	 * and the server's function list.
	 */
	@Before
	public void setUp() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		server = TestServer.start(login);
		((EditText) login.findViewById(R.id.login_user)).setText("demo");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		board = Robolectric.buildActivity(MainBoardActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// The home tab's fragment sits in main_content and owns the function grid.
		home = (HomeFragment) board.getSupportFragmentManager().findFragmentById(R.id.main_content);
		grid = (GridView) board.findViewById(R.id.grid);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Index of the grid item whose FuncVO has that code; fails the test with the code as message
	 * when the grid lacks it.
	 */
	private int position(String code) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (code.equals(((FuncVO) grid.getAdapter().getItem(i)).getCode()))
				return i;
		throw new AssertionError(code);
	}

	/** Taps the grid item of that code and returns the intent it started. */
	private Intent open(String code) {
		int i = position(code);
		grid.performItemClick(null, i, i);
		// Click handling may post work to the main looper, so the looper is drained before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(board).getNextStartedActivity();
	}

	private String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void theHomeTabShowsTheHeaderPagesAndTheGridWithBadges() throws Exception {
		// Two header pages, and one grid cell per entry of the stored main_list function list.
		assertEquals(2, ((ViewPager) board.findViewById(R.id.home_header)).getAdapter().getCount());
		assertEquals(FuncVO.getFuncList("main_list", board).size(), grid.getAdapter().getCount());
		View customer = grid.getAdapter().getView(position("CA330002"), null, grid);
		assertEquals("客户", ((TextView) customer.findViewById(R.id.home_grid_name)).getText().toString());
		// With no badge data yet the badge view is hidden; refreshGrid with a code/count map then
		// shows the count, here 3 for the customer cell.
		assertEquals(View.GONE, customer.findViewById(R.id.home_grid_badge).getVisibility());
		ArrayList<Map<String, String>> badges = new ArrayList<>();
		badges.add(Map.of("code", "CA330002", "count", "3"));
		home.refreshGrid(badges);
		customer = grid.getAdapter().getView(position("CA330002"), null, grid);
		assertEquals("3", ((TextView) customer.findViewById(R.id.home_grid_badge)).getText().toString());
	}

	@Test
	public void eachFunctionOpensItsScreenWithTheRoutingTablesExtras() {
		// Customers go to the object list with objectType 1, the function's title and a FunInfoVO
		// carrying the code and the org id ORG01.
		Intent customers = open("CA330002");
		assertEquals(MajorObjectListActivity.class.getName(), target(customers));
		assertEquals("1", customers.getStringExtra("objectType"));
		assertEquals("客户", customers.getStringExtra("title"));
		FunInfoVO funInfo = (FunInfoVO) customers.getSerializableExtra("funInfo");
		assertEquals("CA330002 ORG01", funInfo.getFuncode() + " " + funInfo.getOrgid());
		assertEquals("4", open("CA211010").getStringExtra("objectType"));
		// open is called again because each call consumes the started intent it returns.
		assertEquals(BOObjectListActivity.class.getName(), target(open("CA211010")));
		assertEquals("11", open("CA333001").getStringExtra("objectType"));
		assertEquals("10010", open("XLX001").getStringExtra("objectType"));
		assertEquals("6", open("CA900001").getStringExtra("objectType"));
		Intent schedule = open("CA340011");
		assertEquals(EventListActivity.class.getName(), target(schedule));
		assertTrue(schedule.hasExtra("funInfoVO"));
		Intent region = open("CA333016");
		assertEquals(SubStaffMonthPlanActivity.class.getName(), target(region));
		assertEquals("2", region.getStringExtra("role"));
		assertEquals(ReportFormActivity.class.getName(), target(open("CARF01")));
		Intent web = open("WEB01");
		assertEquals(WAWebViewActivity.class.getName(), target(web));
		assertEquals("企业网站", web.getStringExtra("url_title"));
		// An h5 function opens the bundled asset page and passes the login name along.
		Intent h5 = open("MEXYWY01");
		assertEquals(Html5Activity.class.getName(), target(h5));
		assertEquals("file:///android_asset/h5/index.html", h5.getStringExtra("url"));
		assertEquals("demo", h5.getStringExtra("userName"));
	}

	@Test
	public void aParentOffersItsRemainingChildren() {
		// A parent function starts nothing and lists its three children in a dialog; picking the
		// first starts the forecast screen.
		assertNull(open("CA2120"));
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView children = chooser.getListView();
		assertEquals(3, children.getAdapter().getCount());
		children.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SucessForecastActivity.class.getName(), target(shadowOf(board).getNextStartedActivity()));
	}

	@Test
	public void anotherAppIsLaunchedWhenInstalledElseDownloaded() {
		// Before the sibling package is installed, the launch intent carries the login name but no
		// password.
		Intent launch = open("APP01");
		assertEquals("wa.android.common.activity.WelcomeActivity", target(launch));
		assertEquals("demo", launch.getStringExtra("loginName"));
		assertFalse(launch.hasExtra("loginPass"));
		// Giving this app and the sibling package the same signature makes the password part of
		// the launch intent.
		Signature[] key = { new Signature("0a0b") };
		shadowOf(board.getPackageManager()).getInternalMutablePackageInfo(board.getPackageName()).signatures = key;
		PackageInfo sibling = new PackageInfo();
		sibling.packageName = "wa.android.app.task";
		sibling.signatures = key;
		shadowOf(board.getPackageManager()).installPackage(sibling);
		assertEquals("123456", open("APP01").getStringExtra("loginPass"));
		// With activity checking on, Robolectric refuses an activity that nothing resolves, so
		// open returns null and a dialog appears; its positive button starts DownloadAppService
		// with the app's display name.
		shadowOf(board.getApplication()).checkActivities(true);
		assertNull(open("APP01"));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(board).getNextStartedService();
		assertEquals(DownloadAppService.class.getName(), target(download));
		assertEquals("任务中心", download.getStringExtra("appname"));
	}

	@Test
	public void theTabsShowTheirFragmentsAndKeepTheirState() {
		LinearLayout tabs = (LinearLayout) board.findViewById(R.id.main_tabs);
		// Six tabs: clicking tabs 1 to 5 in turn must leave exactly these fragments visible, in
		// this order.
		assertEquals(6, tabs.getChildCount());
		List<Class<?>> shown = new ArrayList<>();
		for (int i = 1; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			shown.add(visible().getClass());
		}
		assertEquals(List.of(VisitFragment.class, NotificationFragment.class, SalesOrderFragment.class,
				SettingsFragment.class, Html5Fragment.class), shown);
		// The last tab is the H5 fragment, whose view is a WebView showing the bundled page.
		assertEquals("file:///android_asset/h5/index.html", shadowOf((WebView) visible().getView()).getLastLoadedUrl());
		// Returning to the home tab must reuse the same fragment and the same view, so tabs are
		// hidden and shown rather than replaced.
		View grid = home.getView();
		tabs.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(home, visible());
		assertSame(grid, home.getView());
	}

	/**
	 * The first fragment in the manager that is not hidden, or null when all are hidden.
	 */
	private Fragment visible() {
		for (Fragment f : board.getSupportFragmentManager().getFragments())
			if (!f.isHidden())
				return f;
		return null;
	}

	@Test
	public void theRoutingBranches() throws Exception {
		// A custom main_list, stored under FuncVO's preference prefix, replaces the server's list
		// once a fresh board is built and reads it.
		JSONArray funcs = new JSONArray()
				.put(new JSONObject().put("code", "CA333004RF").put("name", "员工周计划报表"))
				.put(new JSONObject().put("code", "H5X").put("name", "无页面").put("urls", new JSONArray().put(new JSONObject().put("url", "h5+"))))
				.put(new JSONObject().put("code", "CA2120").put("name", "销售预测"));
		PreferencesUtil.writePreference(board, FuncVO.PREF_PREFIX + "main_list", funcs.toString());
		board = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
		grid = (GridView) board.findViewById(R.id.grid);
		assertEquals(ReportFormActivity.class.getName(), target(open("CA333004RF")));
		// An h5+ entry under code H5X starts nothing and toasts that the function is not
		// supported.
		assertNull(open("H5X"));
		assertEquals("不支持此功能", ShadowToast.getTextOfLatestToast());
		// Here CA2120 starts nothing and toasts the set_in_setting string rather than opening the
		// chooser seen in aParentOffersItsRemainingChildren.
		assertNull(open("CA2120"));
		assertEquals(board.getString(R.string.set_in_setting), ShadowToast.getTextOfLatestToast());
	}
}
