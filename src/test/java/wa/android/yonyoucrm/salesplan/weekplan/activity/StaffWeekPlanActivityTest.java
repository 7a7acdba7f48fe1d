/*
 * Drives the staff week-plan screen under Robolectric against a local CRM test server. Before each
 * test, setUp starts a server, stores a user id and launches the activity with function info. It
 * then waits until the money total shows the first week's figure. The tests check the staff rows
 * and totals, switching to another week with a calendar swipe, opening one person's plan
 * read-only, submitting after a confirm dialog, reloading the chosen week after a submit, and an
 * empty reply. Row helpers and the shared failure check come from SalesWeekPlanActivityTest.
 */
package wa.android.yonyoucrm.salesplan.weekplan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static wa.android.yonyoucrm.salesplan.weekplan.activity.SalesWeekPlanActivityTest.click;
import static wa.android.yonyoucrm.salesplan.weekplan.activity.SalesWeekPlanActivityTest.loaded;
import static wa.android.yonyoucrm.salesplan.weekplan.activity.SalesWeekPlanActivityTest.row;
import static wa.android.yonyoucrm.salesplan.weekplan.activity.SalesWeekPlanActivityTest.rows;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import crmserver.CrmServer;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.weekplan.provider.StaffWeekPlanProvider;

@RunWith(RobolectricTestRunner.class)
public class StaffWeekPlanActivityTest {

	/**
	 * One server per test; tests read and edit its tables through find and put to set up or check
	 * what the screen reports.
	 */
	private CrmServer server;
	private StaffWeekPlanActivity a;

	/** What HomeFragment sends for the function CA333004; the list opens on next week. */
	@Before
	public void setUp() throws Exception {
		server = TestServer.start(RuntimeEnvironment.getApplication());
		// Written before the activity is built, so the value is in place when setup() runs the
		// activity's lifecycle.
		PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), SavedLoginConfig.USER_ID, "U0001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaffWeekPlanActivity.class)
				.putExtra("funInfo", SalesWeekPlanActivityTest.funInfo("CA333004"));
		a = Robolectric.buildActivity(StaffWeekPlanActivity.class, intent).setup().get();
		// Loading is asynchronous; the money field reading 14000 marks the first week as loaded,
		// so every test starts from a settled screen.
		TestServer.await(() -> "14000".equals(text(R.id.money)));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private ListView list() {
		return (ListView) a.findViewById(R.id.stafflist);
	}

	@Test
	public void showsTheStaffWithTheWeeksTotals() {
		assertEquals("30", text(R.id.num));
		assertEquals("计划金额(元)", text(R.id.moneyname));
		assertEquals(3, rows(list()));
		// row returns the texts of one list row in display order; row 0 is the reported one and
		// row 1 the unreported one.
		assertEquals(List.of("李娜", "已上报", "2024-01-01 10:00", "10000", "20"), row(list(), 0));
		assertEquals("未上报", row(list(), 1).get(1));
		// The R.id.show view stays hidden here and only turns visible after a successful submit,
		// as submitsTheStaffPlansAfterTheConfirm waits for.
		assertEquals(View.VISIBLE, a.findViewById(R.id.submit_btn).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.show).getVisibility());
	}

	/** A fling to the right in the calendar: the week before this one. */
	private void lastWeek() throws Exception {
		// The icon opens the calendar first; the swipe goes to the first child of calendar_lay,
		// not to the layout itself.
		a.findViewById(R.id.calendarIcon).performClick();
		View calendar = ((ViewGroup) a.findViewById(R.id.calendar_lay)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Four events at y=10 step x from 20 to 300 at 10 ms intervals: a 280 px rightward move in
		// 30 ms.
		float[] xs = { 20, 120, 220, 300 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++)
			calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], 10, 0));
		// 3000 is the earlier week's total in the test data; waiting on it confirms that week has
		// been fetched.
		TestServer.await(() -> "3000".equals(text(R.id.money)));
	}

	@Test
	public void anotherWeekComesFromTheCalendar() throws Exception {
		lastWeek();
		assertEquals("6", text(R.id.num));
		assertEquals(List.of("王强", "已汇总", "2024-01-01 12:00", "3000", "6"), row(list(), 1));
		assertEquals("未填写", row(list(), 0).get(1));
		// For this week the submit button is hidden, unlike in the opening week.
		assertEquals(View.GONE, a.findViewById(R.id.submit_btn).getVisibility());
	}

	@Test
	public void aStaffRowOpensThatPersonsPlanReadOnly() throws Exception {
		// The tap only starts an activity; the test takes the started intent from the shadow and
		// builds SalesWeekPlanActivity from it itself.
		click(list(), 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("李娜销售周计划", next.getStringExtra("title"));
		SalesWeekPlanActivity week = loaded(Robolectric.buildActivity(SalesWeekPlanActivity.class, next).setup().get());
		// The read-only plan hides the week buttons and submit, yet a row tap still opens the form
		// detail screen.
		assertEquals(View.GONE, week.findViewById(R.id.weeks_btns).getVisibility());
		assertEquals(View.GONE, week.findViewById(R.id.submit_btn).getVisibility());
		assertEquals(List.of("上海东方贸易有限公司", "已上报", "1", "4000", "8"), row(SalesWeekPlanActivityTest.list(week), 1));
		click(SalesWeekPlanActivityTest.list(week), 1);
		assertEquals(SalesWeekPlanFormDetaiActivity.class.getName(),
				shadowOf(week).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void submitsTheStaffPlansAfterTheConfirm() throws Exception {
		a.findViewById(R.id.submit_btn).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The confirming "是" sits on BUTTON_NEGATIVE, so the negative button is the one that
		// confirms.
		assertEquals("是", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestServer.await(() -> "上报成功".equals(ShadowToast.getTextOfLatestToast()));
		TestServer.await(() -> a.findViewById(R.id.show).getVisibility() == View.VISIBLE);
		assertEquals("已上报", text(R.id.status));
		assertEquals(View.GONE, a.findViewById(R.id.submit_btn).getVisibility());
		assertEquals("已汇总", row(list(), 0).get(1));
		// On the server the submit sets WP013's status to "2" and leaves WP012 at "0".
		assertEquals("2", server.find("weekplans", "id", "WP013").get("status"));
		assertEquals("0", server.find("weekplans", "id", "WP012").get("status"));
	}

	@Test
	public void aSubmitReloadsTheWeekPickedInTheCalendar() throws Exception {
		// WP015 is edited on the server before the earlier week is loaded, so the screen reads the
		// changed status when it fetches that week.
		server.find("weekplans", "id", "WP015").put("status", "1");
		lastWeek();
		a.findViewById(R.id.submit_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestServer.await(() -> a.findViewById(R.id.show).getVisibility() == View.VISIBLE);
		// The total still reads 3000, the earlier week's value, not the opening 14000: the reload
		// after submit keeps the week picked in the calendar.
		assertEquals("3000", text(R.id.money));
	}

	@Test
	public void aFailedRefreshOrAReplyWithoutAnAnswerIsShown() throws Exception {
		// A provider built on the activity's handler is fed the raw reply "[]" for
		// getStaffWeekPlanList, and the screen shows the toast "没有返回结果".
		TestServer.reply(new StaffWeekPlanProvider(a, a.handler, 100), "getStaffWeekPlanList", "[]");
		assertEquals("没有返回结果", ShadowToast.getTextOfLatestToast());
		SalesWeekPlanActivityTest.aFailedRefreshEnds(server, list());
	}
}
