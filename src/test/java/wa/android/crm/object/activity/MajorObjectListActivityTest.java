/*
 * Tests for the object list screen against a CrmServer started per test, with 30 extra customers
 * added in setUp so the customer list spans more than one 25-row page. intent builds the launch
 * intent, open builds the activity and waits until its progress dialog closes, and rows reads the
 * loaded record names from the adapter. reload, search and pullUp each run an action and then wait
 * for the list to settle. Screens the list starts, such as the calendar and address pickers,
 * detail screens and new-record forms, are built by hand from the recorded intent, and their
 * results are handed back with receiveResult.
 */
package wa.android.crm.object.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import crmserver.CrmServer;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.commonform.activity.AddressReferActivity;
import wa.android.crm.commonform.CommonFormLayout;
import wa.android.crm.customer.activity.CustomerDetailActivity;
import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.crm.serviceorder.activity.ServiceOrderNewFormActivity;
import wa.android.crm.workdiary.activity.WorkDiaryDetailActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.itemview.FlowLayout;
import wa.android.libs.listview.WALoadListView;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;

@RunWith(RobolectricTestRunner.class)
public class MajorObjectListActivityTest {

	private CrmServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start(RuntimeEnvironment.getApplication());
		PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), "USER_ID", "U0001");
		// 30 more customers: 33 in all, more than one page
		for (int i = 1; i <= 30; i++) {
			Map<String, Object> c = new LinkedHashMap<>();
			// With i = 9 the record is CUS109, code K0009 and name 测试客户09; names are zero-padded
			// to two digits, which the search test relies on.
			c.put("id", String.format("CUS%03d", 100 + i));
			c.put("code", String.format("K%04d", i));
			c.put("name", String.format("测试客户%02d", i));
			// Every third record (i = 3, 6, ..., 30) is 重点客户, ten in all, and the quick scheme
			// test expects exactly these ten.
			c.put("level", i % 3 == 0 ? "重点客户" : "普通客户");
			// The month is 1 + i % 12 and the day is i. So i = 9 and i = 21 both fall in month 10,
			// while i = 11 and i = 23 are the only ones in month 12, and 23 has the later day.
			c.put("createdate", String.format("2024-%02d-%02d", 1 + i % 12, i));
			c.put("PK_PROVINCE", i % 2 == 0 ? "P01" : "P02");
			server.table("Customer").add(c);
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The intent HomeFragment sends for a list function. */
	public static Intent intent(String objectType, String funcode, String title) {
		FunInfoVO funInfo = new FunInfoVO();
		funInfo.setName(title);
		funInfo.setFuncode(funcode);
		// The function code also serves as bnstype and winid.
		funInfo.setBnstype(funcode);
		funInfo.setOrgid("ORG01");
		funInfo.setWinid(funcode);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MajorObjectListActivity.class);
		intent.putExtra("funInfo", funInfo);
		intent.putExtra("objectType", objectType);
		intent.putExtra("title", title);
		return intent;
	}

	static MajorObjectListActivity open(Intent intent) throws Exception {
		MajorObjectListActivity a = Robolectric.buildActivity(MajorObjectListActivity.class, intent).setup().get();
		// A closed progress dialog is taken as the sign that the first page has loaded;
		// progressDlg is read directly from the activity.
		TestServer.await(() -> !a.progressDlg.isShowing());
		return a;
	}

	private MajorObjectListActivity customers() throws Exception {
		return open(intent("1", "CA330002", "客户"));
	}

	static WALoadListView list(MajorObjectListActivity a) {
		return (WALoadListView) a.findViewById(R.id.Staff_list);
	}

	/** The names of the rows loaded, in order. */
	public static List<String> rows(MajorObjectListActivity a) {
		// Walks every position of the list's adapter and skips null items, so only loaded records
		// are listed.
		List<String> names = new ArrayList<>();
		ListView list = list(a);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row != null) {
				names.add(((wa.android.crm.commonform.data.MajorObjectVO) row).getName());
			}
		}
		return names;
	}

	/**
	 * The main looper is idled after the action, so whatever the action posted runs before the
	 * wait checks the progress dialog.
	 */
	private static void reload(MajorObjectListActivity a, Runnable action) throws Exception {
		action.run();
		shadowOf(Looper.getMainLooper()).idle();
		TestServer.await(() -> !a.progressDlg.isShowing());
	}

	private static void search(MajorObjectListActivity a, String keyword) throws Exception {
		EditText box = (EditText) a.findViewById(R.id.staffsearch_editText);
		box.setText(keyword);
		// An Enter key-down on the search box starts the search.
		reload(a, () -> box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
	}

	/** Drags the list up from its end, as a finger pulling up to load more. */
	private static void pullUp(MajorObjectListActivity a) throws Exception {
		WALoadListView list = list(a);
		// Moves to the last row first, so the drag below starts from the list's end.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		int before = list.getAdapter().getCount();
		long t = SystemClock.uptimeMillis();
		// One finger gesture at x 10: down at y 400, move to 200, up at 0. The finger travels 400
		// pixels upward over 100 ms.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 0, 0));
		TestServer.await(() -> !a.progressDlg.isShowing());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aFunnelListLoadsMoreOfItsOwnType() throws Exception {
		// the funnel's list: the stand-in's list answers it, and each request's type is kept
		List<Object> types = new ArrayList<>();
		CrmServer.Action list = server.actions.get("getObjectList");
		server.actions.put("getSFunlBnsOpList", (p, u) -> {
			types.add(p.get("type"));
			return list.handle(p, u);
		});
		MajorObjectListActivity a = open(intent("1", "CA330002", "客户").putExtra("isFunl", true)
				.putExtra("stageid", "ST01").putExtra("type", "1"));
		assertEquals(25, rows(a).size());
		pullUp(a);
		// Two requests, the first page and the pulled-up one, and both carry the type 1 taken from
		// the intent.
		assertEquals(List.of("1", "1"), types);
	}

	private static View noData(MajorObjectListActivity a) {
		return a.findViewById(R.id.stafflist_nodataPanel);
	}

	@Test
	public void showsTheFirst25RowsAndLoadsTheNextPageWhenPulledUp() throws Exception {
		MajorObjectListActivity a = customers();
		assertEquals("客户", ((TextView) a.findViewById(R.id.tasktitlepanel_titleTextView)).getText().toString());
		assertEquals(25, rows(a).size());
		pullUp(a);
		// 33 customers in all: 25 on the first page plus 8 from the single pull-up.
		assertEquals(server.table("Customer").size(), rows(a).size());
	}

	@Test
	public void anEmptyNextPageKeepsTheRowsAndEndsLoading() throws Exception {
		// Cuts the table down to its first 25 records, so the first page is full and the next one
		// comes back empty.
		server.table("Customer").subList(25, server.table("Customer").size()).clear();
		MajorObjectListActivity a = customers();
		assertEquals(25, rows(a).size());
		pullUp(a);
		assertEquals(25, rows(a).size());
		// An empty next page is not treated as an empty list, so the no-data panel stays hidden.
		assertEquals(View.GONE, noData(a).getVisibility());
	}

	/** A tap on the search box right after a search is skipped once; the next one shows the history. */
	private static void openHistory(MajorObjectListActivity a) {
		a.findViewById(R.id.staffsearch_editText).performClick();
		a.findViewById(R.id.staffsearch_editText).performClick();
	}

	@Test
	public void aKeywordNarrowsTheListAndAHistoryEntryRunsItAgain() throws Exception {
		MajorObjectListActivity a = customers();
		search(a, "测试客户1");
		// Only 测试客户10 to 测试客户19 contain the keyword; 测试客户01 does not, because of the zero before
		// the 1.
		assertEquals(List.of("测试客户10", "测试客户11", "测试客户12", "测试客户13", "测试客户14", "测试客户15", "测试客户16",
				"测试客户17", "测试客户18", "测试客户19"), rows(a));

		search(a, "华信");
		assertEquals(List.of("北京华信科技有限公司"), rows(a));
		openHistory(a);
		ListView history = (ListView) a.findViewById(R.id.search_listview);
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_state).getVisibility());
		// The history is newest first, so position 0 holds the later keyword and position 1 holds
		// this first one.
		assertEquals("测试客户1", history.getAdapter().getItem(1));
		// Tapping position 1 runs 测试客户1 again, and its ten rows show again.
		reload(a, () -> history.performItemClick(null, 1, 1));
		assertEquals(10, rows(a).size());
	}

	@Test
	public void theHistoryKeepsTheLastFiveSearches() throws Exception {
		MajorObjectListActivity a = customers();
		for (String keyword : List.of("一", "二", "三", "四", "五", "六")) {
			search(a, keyword);
		}
		openHistory(a);
		ListView history = (ListView) a.findViewById(R.id.search_listview);
		List<Object> shown = new ArrayList<>();
		for (int i = 0; i < history.getAdapter().getCount(); i++) {
			shown.add(history.getAdapter().getItem(i));
		}
		// Six searches are run but only the last five are kept, newest first. The first keyword 一
		// is gone, and the list ends with the entry for all.
		assertEquals(List.of("六", "五", "四", "三", "二", a.getString(R.string.all)), shown);
	}

	@Test
	public void aSearchWithNoMatchShowsTheNoDataView() throws Exception {
		MajorObjectListActivity a = customers();
		search(a, "没有这个客户");
		assertEquals(View.VISIBLE, noData(a).getVisibility());
		// With no match, the list is hidden and the no-data panel is shown.
		assertEquals(View.GONE, list(a).getVisibility());
	}

	@Test
	public void aQuickSchemeButtonShowsItsRows() throws Exception {
		MajorObjectListActivity a = customers();
		FlowLayout schemes = (FlowLayout) a.findViewById(R.id.shutcut_ll);
		TextView key = (TextView) schemes.getChildAt(0);
		assertEquals("重点客户", key.getText().toString());
		key.performClick();
		// The wait is on the row count, since exactly ten customers are 重点客户 and all of them were
		// added in setUp.
		TestServer.await(() -> rows(a).size() == 10);
		for (Object c : rows(a)) {
			assertTrue(((String) c).startsWith("测试客户"));
		}
	}

	@Test
	public void aSortTogglesBetweenAscendingAndDescending() throws Exception {
		MajorObjectListActivity a = customers();
		a.findViewById(R.id.screeningSmartSortBtn).performClick();
		ListView sorts = (ListView) a.findViewById(R.id.smartSortListView1);
		// The sort list's first entry is tapped twice, each time after reopening the sort panel;
		// the first tap sorts ascending and the second reverses it.
		reload(a, () -> sorts.performItemClick(null, 0, 0));
		assertEquals("北京华信科技有限公司", rows(a).get(0)); // no date first: ascending
		a.findViewById(R.id.screeningSmartSortBtn).performClick();
		reload(a, () -> sorts.performItemClick(null, 0, 0));
		assertEquals("测试客户23", rows(a).get(0)); // 2024-12-23 first: descending
	}

	private static ViewGroup filterRow(MajorObjectListActivity a, int index) {
		// Returns one row of the filter panel; rows 0 and 2 keep their option grid at child 1.
		return (ViewGroup) ((ViewGroup) a.findViewById(R.id.screeningContainer)).getChildAt(index);
	}

	@Test
	public void theFilterNarrowsByEnumDateAndAddressAndResetClearsIt() throws Exception {
		MajorObjectListActivity a = customers();
		a.findViewById(R.id.screeningFilterBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// level: 重点客户 (the values the records hold)
		GridView levels = (GridView) filterRow(a, 0).getChildAt(1);
		// Option 0 is 普通客户, so position 1 picks the other level.
		assertEquals("普通客户", ((wa.android.crm.commonform.data.FilterDataVO) levels.getAdapter().getItem(0)).getName());
		levels.performItemClick(levels.getChildAt(1), 1, 1);
		// created from 2024-10-01 on
		filterRow(a, 1).findViewById(R.id.screening_date_begin).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// The calendar is built from the recorded intent. DatePicker months count from 0, so the 9
		// passed below means the tenth month, and the filter starts on its first day.
		CustomCalendarScreeningActivity calendar = Robolectric.buildActivity(CustomCalendarScreeningActivity.class, pick).setup().get();
		((DatePicker) calendar.findViewById(R.id.picker_date)).updateDate(2024, 9, 1);
		calendar.findViewById(R.id.titlePanel_rightBtn).performClick();
		// The calendar's result is handed back to the list by hand, as the system would on return.
		shadowOf(a).receiveResult(pick, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		// province: 上海市
		GridView address = (GridView) filterRow(a, 2).getChildAt(1);
		address.performItemClick(address.getChildAt(0), 0, 0);
		// The test waits until the address picker has been started before reading its intent.
		TestServer.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent where = shadowOf(a).getNextStartedActivityForResult().intent;
		AddressReferActivity provinces = Robolectric.buildActivity(AddressReferActivity.class, where).setup().get();
		ListView places = (ListView) provinces.findViewById(R.id.picker_list);
		assertEquals("上海市", places.getAdapter().getItem(1));
		places.performItemClick(null, 1, 1);
		shadowOf(a).receiveResult(where, shadowOf(provinces).getResultCode(), shadowOf(provinces).getResultIntent());
		// Waits for any load started by the province choice to finish before the filter is
		// confirmed.
		TestServer.await(() -> !a.progressDlg.isShowing());

		reload(a, () -> a.findViewById(R.id.screeningConfirm).performClick());
		// 重点客户 (i % 3 == 0), from October (i = 9, 10, 11, 21, 22, 23), in 上海 (odd i)
		assertEquals(List.of("测试客户09", "测试客户21"), rows(a));

		a.findViewById(R.id.screeningFilterBtn).performClick();
		a.findViewById(R.id.screeningReset).performClick();
		// After a reset and confirm, the list is back to its first 25 unfiltered rows.
		reload(a, () -> a.findViewById(R.id.screeningConfirm).performClick());
		assertEquals(25, rows(a).size());
	}

	@Test
	public void aRowOpensItsDetailAndResult1ReloadsTheList() throws Exception {
		MajorObjectListActivity a = customers();
		WALoadListView list = list(a);
		// The first record sits after any header views, so its position equals the header count.
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(first), first, list.getAdapter().getItemId(first));
		Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("CUS001", detail.getStringExtra("id"));
		assertEquals("getCustomerObjectDetail", detail.getStringArrayExtra("actiontype")[0]);

		// A record added at the front of the table after the detail opened can only show up if
		// result 1 makes the list fetch again.
		server.table("Customer").add(0, new LinkedHashMap<>(Map.of("id", "CUS900", "name", "新加的客户")));
		shadowOf(a).receiveResult(detail, 1, new Intent());
		TestServer.await(() -> rows(a).contains("新加的客户"));
	}

	@Test
	public void aWorkDiaryRowOpensTheWorkDiaryDetail() throws Exception {
		MajorObjectListActivity a = open(intent("11", "CA333001", "工作日志"));
		assertEquals(List.of("拜访华信科技", "整理客户资料"), rows(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tasktitlepanel_rightBtn).getVisibility());
		WALoadListView list = list(a);
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(first), first, list.getAdapter().getItemId(first));
		Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(WorkDiaryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("WD001", detail.getStringExtra("id"));
	}

	private static CustomerNewFormActivity form(Intent intent) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
		CustomerNewFormActivity f = Robolectric.buildActivity(CustomerNewFormActivity.class, intent).setup().get();
		// The form counts as loaded once its first header group exists.
		TestServer.await(() -> ((CommonFormLayout) f.findViewById(R.id.cf_form)).getHeaderGroupList().size() > 0);
		return f;
	}

	static EditText field(android.app.Activity f, String key) {
		return (EditText) ((CommonFormLayout) f.findViewById(R.id.cf_form)).getHeaderGroupList().get(0)
				.findViewByItemKey(key).findViewById(R.id.cfViewTextEdit);
	}

	/** The add button (shown once the list's buttons arrive); several subtypes offer a choice. */
	private static Intent add(MajorObjectListActivity a) throws Exception {
		View add = a.findViewById(R.id.tasktitlepanel_rightBtn);
		TestServer.await(() -> add.getVisibility() == View.VISIBLE);
		// The dialog showing before the tap is kept, so the wait can tell a new dialog from an old
		// one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		add.performClick();
		TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		// Two subtypes are offered, and item 0, 企业客户, is chosen.
		assertEquals(2, types.getListView().getAdapter().getCount());
		assertEquals("企业客户", types.getListView().getAdapter().getItem(0));
		shadowOf(types).clickOnItem(0);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void addingOffersTheSubtypesAndTheSavedCustomerShowsInTheList() throws Exception {
		MajorObjectListActivity a = customers();
		Intent intent = add(a);
		assertEquals(CustomerNewFormActivity.class.getName(), intent.getComponent().getClassName());
		CustomerNewFormActivity f = form(intent);
		field(f, "name").setText("新建测试客户");
		field(f, "code").setText("N0001");
		f.findViewById(R.id.cf_submit).performClick();
		TestServer.await(f::isFinishing);
		assertEquals("N0001", server.find("Customer", "name", "新建测试客户").get("code"));

		// Moves the table's last record, the one just saved, to the front, so it is on the first
		// page when the list reloads.
		server.table("Customer").add(0, server.table("Customer").remove(server.table("Customer").size() - 1));
		// The form's own result code and intent are handed back to the list.
		shadowOf(a).receiveResult(intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		TestServer.await(() -> rows(a).contains("新建测试客户"));
		// result 2 also opens the new record's detail
		Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void aStoredDraftIsOfferedAgain() throws Exception {
		MajorObjectListActivity a = customers();
		CustomerNewFormActivity f = form(add(a));
		field(f, "name").setText("草稿客户");
		((CommonFormLayout) f.findViewById(R.id.cf_form)).findViewWithTag("tempsave").performClick();
		// No wait is needed, because saving temporarily finishes the form at once.
		assertTrue(f.isFinishing());

		// Clears the recorded intents, so the one read after the resume dialog is the form started
		// from it.
		shadowOf(a).clearNextStartedActivities();
		add(a);
		AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有暂存数据，是否继续?", shadowOf(resume).getMessage().toString());
		// The negative button is the one that leads to a form holding the stored name, which is
		// checked below.
		resume.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent again = shadowOf(a).getNextStartedActivity();
		CustomerNewFormActivity g = Robolectric.buildActivity(CustomerNewFormActivity.class, again).setup().get();
		// The looper is idled before reading, so any work the form posted while opening has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("草稿客户", field(g, "name").getText().toString());
	}

	@Test
	public void aServiceOrderDraftIsOfferedAgainOnItsList() throws Exception {
		MajorObjectListActivity a = open(intent("7", "CA402000", "服务单"));
		View add = a.findViewById(R.id.tasktitlepanel_rightBtn);
		TestServer.await(() -> add.getVisibility() == View.VISIBLE);
		// Unlike the customer list, the service order list starts its form straight away with no
		// subtype dialog, so the test waits for the started intent.
		add.performClick();
		TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(ServiceOrderNewFormActivity.class.getName(), intent.getComponent().getClassName());
		ServiceOrderNewFormActivity f = Robolectric.buildActivity(ServiceOrderNewFormActivity.class, intent).setup().get();
		CommonFormLayout form = (CommonFormLayout) f.findViewById(R.id.cf_form);
		TestServer.await(() -> form.getHeaderGroupList().size() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		field(f, "name").setText("草稿服务单");
		form.getChildAt(form.getChildCount() - 1).performClick(); // 暂存
		assertTrue(f.isFinishing());

		// The second tap brings the resume question up directly, as there is no subtype choice
		// first.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		add.performClick();
		TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有暂存数据，是否继续?", shadowOf(resume).getMessage().toString());
		resume.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ServiceOrderNewFormActivity g = Robolectric.buildActivity(ServiceOrderNewFormActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("草稿服务单", field(g, "name").getText().toString());
	}

	@Test
	public void theDuplicateCheckButtonOpensItsScreen() throws Exception {
		MajorObjectListActivity a = customers();
		View check = a.findViewById(R.id.tasktitlepanel_duplicateCheckBtn);
		TestServer.await(() -> check.getVisibility() == View.VISIBLE);
		check.performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(DuplicateCheckActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Customer", intent.getStringExtra("objectName"));
	}
}
