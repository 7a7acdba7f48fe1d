/*
 * Exercises the temporary-visit flow started from the visit tab. setUp starts the test server,
 * places the host at a fixed location through SignInTestSupport and shows VisitFragment inside
 * MainBoardActivity. It then waits until that fragment lists two visits. Each test opens
 * TempVisitActivity with the intent the board started for a result. It then drives a keyword
 * search, the nearby lookup, paging, adding a customer or a shake, and checks the customer adapter
 * and the server's tables. The first test also passes the result back to the board and checks that
 * the new visit appears in the tab.
 */
package wa.android.yonyoucrm.tempvisit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import crmserver.CrmServer;
import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.listview.WALoadListView;
import wa.android.signin.activity.SignInTestSupport;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainBoardActivity;
import wa.android.yonyoucrm.fragment.VisitFragment;
import wa.android.yonyoucrm.tempvisit.adapter.MTempVisitAdapter;
import wa.android.yonyoucrm.vo.CustomerVO;

@RunWith(RobolectricTestRunner.class)
public class TempVisitActivityTest {

	/**
	 * Reassigned in the shake test after a stop and restart, so tearDown stops whichever server is
	 * current.
	 */
	private CrmServer server;
	private MainBoardActivity board;
	private ListView visits;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = TestServer.start(app);
		// The host sits at latitude 39.9087, longitude 116.3975; customer positions in these tests
		// are measured from here.
		SignInTestSupport.host(app, 39.9087, 116.3975);
		board = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
		board.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new VisitFragment()).commitNow();
		visits = (ListView) board.findViewById(R.id.visit_list);
		// The two visits are the server's own data; a count of 3 later marks the newly scheduled
		// visit.
		TestServer.await(() -> visits.getAdapter().getCount() == 2);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Adds a Customer row and its CustomerPosition at the host's longitude. The distance from the
	 * host therefore depends only on the latitude gap, at about 111 km per degree: a gap of 0.018
	 * gives about 2 km.
	 */
	private void customer(String id, String name, double latitude) {
		server.table("Customer").add(new LinkedHashMap<>(Map.of("id", id, "name", name)));
		server.table("CustomerPosition").add(new LinkedHashMap<>(Map.of("customerid", id,
				"wlatitude", String.valueOf(latitude), "jlongitude", "116.3975", "address", name + "地址")));
	}

	/**
	 * Staff_list carries header or footer views, so its adapter is a HeaderViewListAdapter;
	 * unwrapping it gives the MTempVisitAdapter that holds the CustomerVO rows.
	 */
	private static MTempVisitAdapter adapter(TempVisitActivity a) {
		return (MTempVisitAdapter) ((android.widget.HeaderViewListAdapter) ((ListView) a.findViewById(R.id.Staff_list))
				.getAdapter()).getWrappedAdapter();
	}

	private static String name(TempVisitActivity a, int row) {
		return ((CustomerVO) adapter(a).getItem(row)).getName();
	}

	private IntentForResult openTempVisit() {
		board.findViewById(R.id.visit_temp_btn).performClick();
		// Robolectric also queues this start as a plain started activity; the second call drains
		// it so a later getNextStartedActivity does not return it.
		IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
		shadowOf(board).getNextStartedActivity();
		return started;
	}

	@Test
	public void findsCustomersByKeywordAndNearbyAndSchedulesAVisitTheTabShows() throws Exception {
		customer("CUS101", "近邻五金店", 39.9267); // about 2 km north
		customer("CUS102", "远郊农资站", 40.0087); // about 11 km: past the 10 km of "nearby"
		IntentForResult started = openTempVisit();
		TempVisitActivity a = Robolectric.buildActivity(TempVisitActivity.class, started.intent).setup().get();

		EditText search = (EditText) a.findViewById(R.id.staffsearch_editText);
		search.setText("华信");
		// The Enter key on the search field runs the keyword search.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		TestServer.await(() -> adapter(a).getCount() == 1);
		assertEquals("北京华信科技有限公司", name(a, 0));
		// The keyword is kept: the history list offers it again, with "all" last (the first tap after a
		// search only ends the search).
		search.performClick();
		search.performClick();
		ListView history = (ListView) a.findViewById(R.id.search_listview);
		assertEquals("华信", history.getAdapter().getItem(0));
		assertEquals(a.getString(R.string.all), history.getAdapter().getItem(history.getAdapter().getCount() - 1));

		// The nearby lookup returns the seeded customer first, then CUS101 at about 2 km; CUS102
		// at about 11 km is left out.
		a.findViewById(R.id.title_editBtn).performClick();
		TestServer.await(() -> adapter(a).getCount() == 2);
		assertEquals("北京华信科技有限公司", name(a, 0));
		assertEquals("近邻五金店", name(a, 1));

		ListView list = (ListView) a.findViewById(R.id.Staff_list);
		// Child 2 is the second customer row, CUS101, because the list's header takes child 0.
		list.getChildAt(2).findViewById(R.id.tempvisit_item_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the date-set callback post the confirm dialog before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		// The picker is accepted unchanged, so the expected date is today in yyyy-MM-dd.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认安排到" + today + "吗?", shadowOf(confirm).getMessage().toString());
		// As on the week-plan screen, the confirming button is BUTTON_NEGATIVE.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The activity finishes only after the visit is saved; it also sets
		// VisitFragment.needRefresh so the tab reloads.
		TestServer.await(a::isFinishing);
		assertTrue(VisitFragment.needRefresh);
		Map<String, Object> scheduled = server.find("Visit", "customerid", "CUS101");
		assertEquals(today, scheduled.get("date"));
		assertEquals("U0001", scheduled.get("usrid"));

		// The result is handed to the board by hand; the tab then reloads and lists three visits,
		// with CUS101's visit last.
		shadowOf(board).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		TestServer.await(() -> visits.getAdapter().getCount() == 3);
		assertEquals("近邻五金店", ((Map<?, ?>) visits.getAdapter().getItem(2)).get("name"));
	}

	@Test
	public void pagesThroughTheCustomersFound() throws Exception {
		// Thirty customers match the keyword; the first page holds 25 of them.
		for (int i = 1; i <= 30; i++)
			customer("CUS2" + i, "测试客户" + i, 30.0);
		TempVisitActivity a = Robolectric.buildActivity(TempVisitActivity.class, openTempVisit().intent).setup().get();
		EditText search = (EditText) a.findViewById(R.id.staffsearch_editText);
		search.setText("测试客户");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		TestServer.await(() -> adapter(a).getCount() == 25);

		// Pulling up at the end of the list asks for the next page.
		WALoadListView list = (WALoadListView) a.findViewById(R.id.Staff_list);
		// Selecting the last row and idling scrolls the list to its end, which the pull gesture
		// needs.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Down at y=400 and up at y=100 within 50 ms: a 300 px upward drag.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 100, 0));
		// The second page adds the remaining 5, in server order, so the 30th row is 测试客户30.
		TestServer.await(() -> adapter(a).getCount() == 30);
		assertEquals("测试客户30", name(a, 29));
	}

	@Test
	public void addsANewCustomerThroughTheCustomerFormAndThenLooksAround() throws Exception {
		TempVisitActivity a = Robolectric.buildActivity(TempVisitActivity.class, openTempVisit().intent).setup().get();
		a.findViewById(R.id.right_btn_add).performClick();
		// The subtype dialog appears only after an asynchronous fetch.
		TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Two customer subtypes: the user picks one.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent form = shadowOf(a).getNextStartedActivity();
		assertEquals(CustomerNewFormActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("1", form.getStringExtra("objectType"));
		TemplateComponentVO templatevo = (TemplateComponentVO) form.getSerializableExtra("templatevo");
		// Index 1 of the template's action list is the init-data action.
		TemplateActionVO init = (TemplateActionVO) templatevo.getActionList().get(1);
		assertEquals("getCustomerObjectInitData", init.getActionType());
		assertEquals("SB02", init.getFunInfo().getSubbnstype());

		// The form saved a customer: the screen looks around the fix.
		customer("CUS103", "新建客户", 39.9097);
		// RESULT_FIRST_USER from the form triggers the nearby reload; CUS103, about 0.1 km from
		// the host, comes second after the seeded customer.
		shadowOf(a).receiveResult(form, Activity.RESULT_FIRST_USER, new Intent());
		TestServer.await(() -> adapter(a).getCount() == 2);
		assertEquals("新建客户", name(a, 1));
	}

	@Test
	public void aShakeThatFailsLeavesShakingOn() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is registered before the activity is built, so the activity finds it
		// during setup.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		TempVisitActivity a = Robolectric.buildActivity(TempVisitActivity.class, openTempVisit().intent).setup().get();
		// With the server stopped, the first shake's search fails with the network-error toast;
		// after a restart, a second shake still searches, which shows shaking stays on after a
		// failure.
		server.stop();
		shake(sensors, accelerometer);
		TestServer.await(() -> a.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
		server = TestServer.start(RuntimeEnvironment.getApplication());
		shake(sensors, accelerometer);
		TestServer.await(() -> adapter(a).getCount() == 1);
		assertEquals("北京华信科技有限公司", name(a, 0));
	}

	private static void shake(SensorManager sensors, Sensor accelerometer) {
		// One reading of 25 on x with gravity's 9.8 on z, then a 2 s idle so that delayed work on
		// the main looper runs.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 25, 0, 9.8f }).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
