/*
 * Robolectric tests for the subordinate-staff month plan screen, run against a test server that
 * setUp starts and tearDown stops. Every test opens the screen through open with a role extra and
 * waits until the first load has filled the total amount. The helpers read texts from the window
 * or from single list rows. They count data rows without the list header and pick a month through
 * the date picker. The tests cover month and department reloads, opening a staff row's detail,
 * submitting by role, empty months, a reply without staff and a failed pull-to-refresh.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.Map;

import crmserver.CrmServer;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.lead.activity.LeadDetailActivityTest;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.monthlyplan.provider.SubStaffMonthPlanProvider;
import wa.android.yonyoucrm.salesplan.weekplan.activity.SalesWeekPlanActivityTest;

@RunWith(RobolectricTestRunner.class)
public class SubStaffMonthPlanActivityTest {

	private CrmServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start(RuntimeEnvironment.getApplication());
		// Saves "U0001" as the logged-in user; the submit test expects this id in the plan's
		// staffsubmit field.
		PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), SavedLoginConfig.USER_ID, "U0001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** As HomeFragment starts it: role "1" for CA333014, "2" for CA333016. */
	private SubStaffMonthPlanActivity open(String role) throws Exception {
		// The funInfo extra is an empty FunInfoVO, so the screen gets no function code or
		// organisation.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubStaffMonthPlanActivity.class)
				.putExtra("role", role).putExtra("funInfo", new FunInfoVO()).putExtra("title", "下属月计划");
		SubStaffMonthPlanActivity a = Robolectric.buildActivity(SubStaffMonthPlanActivity.class, intent).setup().get();
		// Treats a non-empty total as the sign that the first reply has been shown, so callers
		// start from a loaded screen.
		TestServer.await(() -> text(a, R.id.total_amount).length() > 0);
		return a;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(SubStaffMonthPlanActivity a, int id) {
		// Searches from the window's decor view so the View overload above serves both the
		// activity and single rows.
		return text(a.getWindow().getDecorView(), id);
	}

	private static ListView list(SubStaffMonthPlanActivity a) {
		return (ListView) a.findViewById(R.id.sales_cus_list);
	}

	private static View row(ListView list, int index) {
		// Adapter positions put header views first, so with one header, data row 0 is position 1;
		// a null convertView makes the adapter build a fresh row view.
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	private static int rows(SubStaffMonthPlanActivity a) {
		// Counts data rows only, e.g. an adapter count of 4 with one header gives 3.
		return list(a).getAdapter().getCount() - list(a).getHeaderViewsCount();
	}

	/** Picks a month in the date picker and waits for its list. */
	private static void pick(SubStaffMonthPlanActivity a, int year, int month) throws Exception {
		a.findViewById(R.id.calendarIcon).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 11 is passed as 10; the day is fixed at 1
		// because only the month is used.
		picker.updateDate(year, month - 1, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The title starting with the month, e.g. "11月", is taken as the sign that the picked
		// month has been applied.
		TestServer.await(() -> text(a, R.id.titletext).startsWith(month + "月"));
	}

	@Test
	public void role1ListsTheStaffsPlansAndAnotherMonthReloads() throws Exception {
		SubStaffMonthPlanActivity a = open("1");
		assertEquals(3, rows(a));
		pick(a, 2026, 11);
		assertEquals("11月下属月计划", text(a, R.id.titletext));
		assertEquals("77万元", text(a, R.id.total_amount));
		assertEquals("15台", text(a, R.id.total_count));
		assertEquals("15万元", text(a, R.id.new_bill_amount));
		// typevalue1 holds the staff name and typevalue4 the figure checked in the detail test as
		// well.
		assertEquals("李娜", text(row(list(a), 0), R.id.typevalue1));
		assertEquals("40", text(row(list(a), 0), R.id.typevalue4));
		assertEquals("未上报", text(a, R.id.update_status));
	}

	@Test
	public void role2ShowsDepartmentTabsAndATabReloads() throws Exception {
		SubStaffMonthPlanActivity a = open("2");
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.dept_container);
		// Role "2" gets two department tabs; child 1 is the second department.
		assertEquals(2, tabs.getChildCount());
		assertEquals("华东区", text(tabs.getChildAt(1), R.id.staffplan_deptid_desc));
		assertEquals(2, rows(a));
		tabs.getChildAt(1).performClick();
		// A tab click reloads the list for that department only, which here leaves one row.
		TestServer.await(() -> rows(a) == 1);
		assertEquals("赵敏", text(row(list(a), 0), R.id.typevalue1));
	}

	@Test
	public void aStaffRowOpensItsPlanReadOnly() throws Exception {
		SubStaffMonthPlanActivity a = open("1");
		pick(a, 2026, 11);
		// The click goes to the row's value1_content view, not to a list item click.
		row(list(a), 0).findViewById(R.id.value1_content).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(SalesMonthPlanFormDetaiActivity.class.getName(), detail.getComponent().getClassName());
		SalesMonthPlanFormDetaiActivity d = Robolectric.buildActivity(SalesMonthPlanFormDetaiActivity.class, detail).setup().get();
		// Reads the detail panel as a map from label to value and waits until at least one pair is
		// shown.
		TestServer.await(() -> !LeadDetailActivityTest.rows(d.findViewById(R.id.cf_detail_panel)).isEmpty());
		assertEquals("40", LeadDetailActivityTest.rows(d.findViewById(R.id.cf_detail_panel)).get("天津滨海重工"));
		assertEquals("李娜详情", text(d.getWindow().getDecorView(), R.id.cf_detail_title));
	}

	@Test
	public void role1SubmitsTheStaffPlansAndRole2TheDepartments() throws Exception {
		SubStaffMonthPlanActivity a = open("1");
		pick(a, 2026, 11);
		a.findViewById(R.id.submit_btn).performClick();
		TestServer.await(() -> "上报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("U0001", server.find("MonthPlan", "id", "MP911").get("staffsubmit"));
		// Role "1" submits at staff level only, so regionsubmit of MP911 stays empty.
		assertEquals("", server.find("MonthPlan", "id", "MP911").get("regionsubmit"));

		SubStaffMonthPlanActivity b = open("2");
		pick(b, 2026, 11);
		// Clears the earlier "上报成功" toast so the wait below cannot pass on the first submit's
		// toast.
		ShadowToast.reset();
		b.findViewById(R.id.submit_btn).performClick();
		TestServer.await(() -> "上报成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> plan = server.find("MonthPlan", "id", "MP912");
		// Role "2" writes its department id D01 into regionsubmit of MP912, while MP913's stays
		// empty.
		assertEquals("D01", plan.get("regionsubmit"));
		assertEquals("", server.find("MonthPlan", "id", "MP913").get("regionsubmit"));
	}

	@Test
	public void aMonthWithoutPlansShowsTheNoDataPanel() throws Exception {
		SubStaffMonthPlanActivity a = open("1");
		// The year 2000 is chosen as a month with no plans on the server.
		pick(a, 2000, 1);
		TestServer.await(() -> rows(a) == 0);
		assertTrue(a.findViewById(R.id.monthplan_nodataPanel).getVisibility() == View.VISIBLE);
		assertEquals("0万元", text(a, R.id.total_amount));
	}

	@Test
	public void aPlanWithoutStaffShowsNoRows() throws Exception {
		SubStaffMonthPlanActivity a = open("1");
		// Hands a provider bound to this activity a written reply whose staffmonthplanlist holds
		// only an amount and no staff; the asserts follow without waiting.
		TestServer.reply(new SubStaffMonthPlanProvider(a, new Handler(a)), "getStaffMonthPlanList",
				"[{\"flag\":0,\"responseList\":[{\"returnValue\":[{\"staffmonthplanlist\":{\"amount\":\"5万元\"}}]}]}]");
		assertEquals(0, rows(a));
		assertEquals("5万元", text(a, R.id.total_amount));
		assertTrue(a.findViewById(R.id.monthplan_nodataPanel).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aFailedRefreshEnds() throws Exception {
		// Uses the week plan tests' helper with the list of a role "1" screen.
		SalesWeekPlanActivityTest.aFailedRefreshEnds(server, list(open("1")));
	}
}
