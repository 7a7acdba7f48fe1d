/*
 * Robolectric tests for the region week plan screen, each starting from the state that setUp
 * builds. setUp starts the test server and saves the user. It then opens the screen with the
 * CA333006 function info and waits for the next-week total "11500元". The total amount text is the
 * signal every reload is awaited on, and rows are read through the row and rows helpers of
 * SalesWeekPlanActivityTest. The tests check totals and department tabs, tab, week-button and
 * date-picker reloads, an empty reply and a failed refresh.
 */
package wa.android.yonyoucrm.salesplan.weekplan.activity;

import static org.junit.Assert.assertEquals;
import static wa.android.yonyoucrm.salesplan.weekplan.activity.SalesWeekPlanActivityTest.row;
import static wa.android.yonyoucrm.salesplan.weekplan.activity.SalesWeekPlanActivityTest.rows;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import crmserver.CrmServer;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.weekplan.provider.RegionSalesWeekPlanProvider;

@RunWith(RobolectricTestRunner.class)
public class RegionSalesWeekPlanActivityTest {

	private CrmServer server;
	/**
	 * Built anew in every setUp, so no test sees another's clicks.
	 */
	private RegionSalesWeekPlanActivity a;

	/** What HomeFragment sends for the function CA333006; with no date the list opens on next week. */
	@Before
	public void setUp() throws Exception {
		server = TestServer.start(RuntimeEnvironment.getApplication());
		PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), SavedLoginConfig.USER_ID, "U0001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegionSalesWeekPlanActivity.class)
				.putExtra("funInfo", SalesWeekPlanActivityTest.funInfo("CA333006")).putExtra("title", "区域周计划");
		a = Robolectric.buildActivity(RegionSalesWeekPlanActivity.class, intent).setup().get();
		// Waiting for the exact total makes sure the first load has finished before any test runs.
		awaitTotal("11500元");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private ListView list() {
		return (ListView) a.findViewById(R.id.sales_cus_list);
	}

	private void awaitTotal(String money) throws Exception {
		// Compares the whole text, so "11500元" does not match a total such as "1500元".
		TestServer.await(() -> money.equals(text(R.id.total_amount)));
	}

	@Test
	public void showsTheTotalsAndTheDepartmentTabs() {
		assertEquals("区域周计划", text(R.id.titletext));
		assertEquals("25件", text(R.id.total_count));
		assertEquals("计划总金额", text(R.id.total_amount_desc));
		// The update time is the fixed value the server's data holds, not the current clock.
		assertEquals("更新于 2024-01-01 10:00", text(R.id.update_time));
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.dept_container);
		assertEquals(View.VISIBLE, tabs.getVisibility());
		assertEquals(2, tabs.getChildCount());
		assertEquals("华南区", ((TextView) tabs.getChildAt(1).findViewById(R.id.staffplan_deptid_desc)).getText().toString());
		assertEquals(2, rows(list()));
		// The five columns are the typevalue1 to typevalue5 texts; the second and third are empty
		// on this screen.
		assertEquals(List.of("李娜", "", "", "10000", "20"), row(list(), 0));
	}

	@Test
	public void aTabReloadsThatDepartment() throws Exception {
		((ViewGroup) a.findViewById(R.id.dept_container)).getChildAt(1).performClick();
		// The second department's total is 2500元 with a single staff row.
		awaitTotal("2500元");
		assertEquals(1, rows(list()));
		assertEquals("赵敏", row(list(), 0).get(0));
	}

	@Test
	public void theWeekButtonsReload() throws Exception {
		a.findViewById(R.id.cur_week_btn).performClick();
		// The current-week button loads the current week's totals, 6000元 over 12 items.
		awaitTotal("6000元");
		assertEquals("12件", text(R.id.total_count));
		assertEquals(2, rows(list()));
		a.findViewById(R.id.more_week_btn).performClick();
		// more_week_btn brings back the same 11500元 total the screen opened with.
		awaitTotal("11500元");
	}

	@Test
	public void thePickedDatesWeekLoads() throws Exception {
		a.findViewById(R.id.calendarIcon).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The date is one week before today, worked out at run time so the test follows the clock;
		// the picker takes months counting from 0.
		LocalDate lastWeek = LocalDate.now().minusWeeks(1);
		picker.updateDate(lastWeek.getYear(), lastWeek.getMonthValue() - 1, lastWeek.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitTotal("14000元");
		assertEquals("32件", text(R.id.total_count));
		assertEquals(List.of("张伟", "", "", "11000", "26"), row(list(), 0));
	}

	@Test
	public void aReplyWithoutAnAnswerOrAFailedRefreshIsShown() throws Exception {
		// An empty array reply is reported by a toast naming the action followed by "没有返回结果".
		TestServer.reply(new RegionSalesWeekPlanProvider(a, new Handler(a)), "getRegionWeekPlanList", "[]");
		assertEquals("getRegionWeekPlanList没有返回结果", ShadowToast.getTextOfLatestToast());
		SalesWeekPlanActivityTest.aFailedRefreshEnds(server, list());
	}
}
