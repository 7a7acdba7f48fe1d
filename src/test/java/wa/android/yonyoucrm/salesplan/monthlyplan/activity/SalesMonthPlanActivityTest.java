/*
 * Drives the monthly sales plan screen against the test server for user U0001, usually after
 * seeding a plan for the current month with two customer lines. open starts the screen as the home
 * grid would and waits until either the total amount or the no-data panel shows. The tests read
 * the first fragment's list for the current month and the second fragment's list for past months.
 * They follow rows into the edit form or the read-only detail, submit and copy plans, and check
 * the screen on refusal, recreation, closing and a failed refresh.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import crmserver.CrmServer;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.commonform.CommonFormLayout;
import wa.android.crm.lead.activity.LeadDetailActivityTest;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.monthlyplan.adapter.SalesMonthPlanCusAdapter;
import wa.android.yonyoucrm.salesplan.monthlyplan.vo.MonthPlanCusVO;
import wa.android.yonyoucrm.salesplan.weekplan.activity.SalesWeekPlanActivityTest;

@RunWith(RobolectricTestRunner.class)
public class SalesMonthPlanActivityTest {

	private CrmServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start(RuntimeEnvironment.getApplication());
		PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), SavedLoginConfig.USER_ID, "U0001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The user's plan of this month: CUS001 filled (12 / 3), CUS002 not yet. */
	private Map<String, Object> currentPlan(String status) {
		// Mutable maps, so the server and the test share them: a status change made by either side
		// is seen by the other.
		Map<String, Object> plan = new LinkedHashMap<>(Map.of("id", "MPT", "usrid", "U0001", "month",
				YearMonth.now().toString(), "status", status, "updatetime", "2026-12-01 09:00"));
		server.table("MonthPlan").add(plan);
		server.table("MonthPlanLine").add(new LinkedHashMap<>(Map.of("id", "MLT1", "monthplanid", "MPT", "customerid",
				"CUS001", "customername", "北京华信科技有限公司", "newcustomer", "N", "money", "12", "num", "3")));
		// The second line is CUS003, a new customer with empty money and num.
		server.table("MonthPlanLine").add(new LinkedHashMap<>(Map.of("id", "MLT2", "monthplanid", "MPT", "customerid",
				"CUS003", "customername", "广州南粤机械厂", "newcustomer", "Y", "money", "", "num", "")));
		return plan;
	}

	/** As HomeFragment starts it for CA333012. */
	private static Intent intent() {
		// Only the function code is set in FunInfoVO.
		FunInfoVO funInfo = new FunInfoVO();
		funInfo.setFuncode("CA333012");
		return new Intent(RuntimeEnvironment.getApplication(), SalesMonthPlanActivity.class)
				.putExtra("funInfo", funInfo).putExtra("title", "销售月计划");
	}

	private SalesMonthPlanActivity open() throws Exception {
		SalesMonthPlanActivity a = Robolectric.buildActivity(SalesMonthPlanActivity.class, intent()).setup().get();
		// Either signal means the first load has finished.
		TestServer.await(() -> text(a, R.id.total_amount).length() > 0 || visible(a, R.id.monthplan_nodataPanel));
		return a;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(SalesMonthPlanActivity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static boolean visible(SalesMonthPlanActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The list of the current month (the first fragment's). */
	private static ListView list(SalesMonthPlanActivity a) {
		// Fragment 0 is the current month, fragment 1 the history.
		return (ListView) a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.sales_cus_list);
	}

	/** A customer row, laid out by the adapter. */
	private static View row(ListView list, int index) {
		// Skips header rows and lays the row out afresh, with no view to reuse.
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	@Test
	public void showsTheCurrentMonthsCustomersWithTotals() throws Exception {
		currentPlan("1");
		SalesMonthPlanActivity a = open();
		YearMonth now = YearMonth.now();
		// The month button reads the current year and month.
		assertEquals(now.getYear() + "年" + now.getMonthValue() + "月", text(a, R.id.cur_month_btn_text2));
		assertEquals("共2个月", text(a, R.id.more_month_btn_text2));
		// Only CUS001 has money, so the total is 12; the new-customer amount, from the empty
		// CUS003 line, is 0.
		assertEquals("12万元", text(a, R.id.total_amount));
		assertEquals("0万元", text(a, R.id.new_bill_amount));
		ListView list = list(a);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals("北京华信科技有限公司", text(row(list, 0), R.id.typevalue1));
		// A line with values reads as filled, and one with empty values as not filled.
		assertEquals("已填写", text(row(list, 0), R.id.typevalue2));
		assertEquals("未填写", text(row(list, 1), R.id.typevalue2));
	}

	@Test
	public void anAmountSavedInTheFormShowsInTheListWithTheRowReselected() throws Exception {
		currentPlan("1");
		SalesMonthPlanActivity a = open();
		ListView list = list(a);
		// Tapping the second row's value starts the edit form for a result.
		row(list, 1).findViewById(R.id.value1_content).performClick();
		Intent form = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SalesMonthPlanNewFormActivity.class.getName(), form.getComponent().getClassName());
		SalesMonthPlanNewFormActivity f = Robolectric.buildActivity(SalesMonthPlanNewFormActivity.class, form).setup().get();
		CommonFormLayout layout = (CommonFormLayout) f.findViewById(R.id.cf_form);
		TestServer.await(() -> layout.getHeaderGroupList().size() > 0);
		((EditText) layout.getHeaderGroupList().get(0).findViewByItemKey("money").findViewById(R.id.cfViewTextEdit)).setText("8");
		f.findViewById(R.id.cf_submit).performClick();
		TestServer.await(f::isFinishing);
		assertEquals(369, shadowOf(f).getResultCode());
		assertEquals("8", server.find("MonthPlanLine", "id", "MLT2").get("money"));

		// Passing that result back reloads the list: the row shows 8, the total becomes 12 + 8 =
		// 20, and the edited row is selected again past the header rows.
		shadowOf(a).receiveResult(form, 369, null);
		TestServer.await(() -> "8".equals(text(row(list(a), 1), R.id.typevalue4)));
		assertEquals("20万元", text(a, R.id.total_amount));
		assertEquals(list(a).getHeaderViewsCount() + 1, list(a).getSelectedItemPosition());
	}

	@Test
	public void submitShowsTheMessageAndThePlanOpensReadOnly() throws Exception {
		Map<String, Object> plan = currentPlan("1");
		SalesMonthPlanActivity a = open();
		// Submitting sets the shared plan's status to 3 and relabels the rows as submitted.
		a.findViewById(R.id.submit_month).performClick();
		TestServer.await(() -> "上报成功，请继续完成销售旬计划填报！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", plan.get("status"));
		TestServer.await(() -> "已上报".equals(text(row(list(a), 0), R.id.typevalue2)));

		// A submitted plan opens its rows in the detail screen, started without a result, whose
		// edit button is hidden.
		row(list(a), 0).findViewById(R.id.value1_content).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(SalesMonthPlanFormDetaiActivity.class.getName(), detail.getComponent().getClassName());
		SalesMonthPlanFormDetaiActivity d = Robolectric.buildActivity(SalesMonthPlanFormDetaiActivity.class, detail).setup().get();
		// Waits until the detail panel has loaded rows.
		TestServer.await(() -> !LeadDetailActivityTest.rows(d.findViewById(R.id.cf_detail_panel)).isEmpty());
		Map<String, String> rows = LeadDetailActivityTest.rows(d.findViewById(R.id.cf_detail_panel));
		assertEquals("北京华信科技有限公司", rows.get("客户"));
		assertEquals("12", rows.get("计划金额(万元)"));
		assertEquals(View.GONE, d.findViewById(R.id.cf_detail_edit).getVisibility());
	}

	@Test
	public void copiesAPastMonthIntoTheCurrentOneAfterTheConfirm() throws Exception {
		currentPlan("1");
		SalesMonthPlanActivity a = open();
		// The history button shows the second fragment, whose list fills from the server.
		a.findViewById(R.id.more_month_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView history = (ListView) a.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.sales_cus_list);
		TestServer.await(() -> history.getAdapter() != null && history.getAdapter().getCount() > 1);
		assertEquals("2026年11月计划", text(row(history, 0), R.id.value1));
		assertEquals("81%", text(row(history, 0), R.id.value4));
		// Selects the first past month past the header rows; in the confirm dialog that follows,
		// the negative button is the one that carries out the copy.
		history.performItemClick(null, history.getHeaderViewsCount(), 0);
		a.findViewById(R.id.submit_copy).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestServer.await(() -> "参照生成当前月计划成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the copy the current month shows the copied values: total 70, CUS003 money 10 and
		// three lines.
		TestServer.await(() -> "70万元".equals(text(a, R.id.total_amount)));
		assertTrue(visible(a, R.id.cur_month_btn));
		assertEquals("10", server.find("MonthPlanLine", "id", "MLT2").get("money"));
		assertEquals(3, list(a).getAdapter().getCount() - list(a).getHeaderViewsCount());
	}

	@Test
	public void aUserWithoutAPlanSeesTheNoDataPanel() throws Exception {
		// Without any plan for this user, the screen shows the no-data panel and hides the list.
		server.table("MonthPlan").removeIf(p -> "U0001".equals(p.get("usrid")));
		SalesMonthPlanActivity a = open();
		assertTrue(visible(a, R.id.monthplan_nodataPanel));
		assertEquals(View.GONE, list(a).getVisibility());
	}

	@Test
	public void aRefusedSubmitShowsTheServersMessage() throws Exception {
		Map<String, Object> plan = currentPlan("1");
		SalesMonthPlanActivity a = open();
		// Marking the plan submitted after loading makes the server refuse the submit, and its
		// message is toasted.
		plan.put("status", "3");
		a.findViewById(R.id.submit_month).performClick();
		TestServer.await(() -> "月计划已上报，不能重复上报".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aRecreatedScreenHasOneFragmentPerTab() throws Exception {
		currentPlan("1");
		// recreate must not stack extra fragments: there is still one per tab, and the new screen
		// loads its total.
		SalesMonthPlanActivity a = Robolectric.buildActivity(SalesMonthPlanActivity.class, intent()).setup().recreate().get();
		assertEquals(2, a.getSupportFragmentManager().getFragments().size());
		TestServer.await(() -> "12万元".equals(text(a, R.id.total_amount)));
	}

	@Test
	public void aReplyAfterTheScreenIsClosedIsLeftAlone() throws Exception {
		// The screen is created, so it sends its request, and is destroyed while the test holds
		// the server's lock. The test then stays in TestServer.await for about a second, so a
		// reply reaching the closed screen lands during the test, which passes if nothing throws.
		synchronized (server) {
			Robolectric.buildActivity(SalesMonthPlanActivity.class, intent()).setup().pause().stop().destroy();
		}
		long end = System.currentTimeMillis() + 1000;
		TestServer.await(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void aRowWithoutAStatusShowsNone() {
		MonthPlanCusVO row = new MonthPlanCusVO();
		row.setCustomerName("北京华信科技有限公司");
		// A row whose status was never set shows an empty status text; the adapter's third
		// argument is null.
		View v = new SalesMonthPlanCusAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(row)), null)
				.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals("", text(v, R.id.typevalue2));
	}

	@Test
	public void aFailedRefreshEnds() throws Exception {
		currentPlan("1");
		// Reuses the weekly plan test's check on this screen's current-month list.
		SalesWeekPlanActivityTest.aFailedRefreshEnds(server, list(open()));
	}
}
