/*
 * Robolectric tests for the salesperson's week plan list: filling a customer's plan through the
 * form, submitting, browsing and opening history weeks, and copying a history week into the
 * current one. The static helpers here are also used by the region and sub-staff plan tests. They
 * open a loaded screen, read list rows that sit under one header, click rows, collect texts and
 * drive a pull-to-refresh while the server is stopped. The tests set up states and check writes by
 * changing and reading the server's weekplans table through plan and line. A status of "1" there
 * makes the screen treat the plan as submitted.
 */
package wa.android.yonyoucrm.salesplan.weekplan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import crmserver.CrmServer;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.commonform.CommonFormLayout;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.weekplan.provider.SalesWeekPlanFormDetailProvider;
import wa.android.yonyoucrm.salesplan.weekplan.provider.SalesWeekPlanProvider;

@RunWith(RobolectricTestRunner.class)
public class SalesWeekPlanActivityTest {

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

	/**
	 * Uses the same code for funcode and bnstype, with the organisation fixed at ORG01.
	 */
	static FunInfoVO funInfo(String code) {
		FunInfoVO funInfo = new FunInfoVO();
		funInfo.setFuncode(code);
		funInfo.setBnstype(code);
		funInfo.setOrgid("ORG01");
		return funInfo;
	}

	/** What HomeFragment sends for the function CA333002. */
	private SalesWeekPlanActivity open() throws Exception {
		// Every screen these tests open comes from intent() and waits in loaded for its first
		// reply.
		return loaded(Robolectric.buildActivity(SalesWeekPlanActivity.class, intent()).setup().get());
	}

	private static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), SalesWeekPlanActivity.class)
				.putExtra("funInfo", funInfo("CA333002")).putExtra("title", "销售周计划");
	}

	/** Pulls the list down from its top until it refreshes, with the server gone: the refresh ends. */
	public static void aFailedRefreshEnds(CrmServer server, ListView list) throws Exception {
		// Stops the server first so the refresh started by the gesture below must fail.
		server.stop();
		long t = SystemClock.uptimeMillis();
		// The gesture is down at y 10, move at y 210 and up at y 410, 10 ms apart, a 400-pixel
		// pull starting at the list's top.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++)
			list.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 10, 10 + 200 * i, 0));
		// Position 0 of the adapter is the refresh header, which must read "正在刷新..." right after
		// the release.
		TextView header = (TextView) list.getAdapter().getView(0, null, list);
		assertEquals("正在刷新...", header.getText().toString());
		// The failed request has to clear the header text; an empty text means the refresh has
		// ended.
		TestServer.await(() -> header.getText().length() == 0);
	}

	/** Waits until a current-week reply has filled the list or shown the no-data panel. */
	static SalesWeekPlanActivity loaded(SalesWeekPlanActivity a) throws Exception {
		// Either outcome counts as loaded: the list has an adapter, or the no-data panel is
		// showing.
		TestServer.await(() -> list(a).getAdapter() != null || a.findViewById(R.id.weekplan_nodataPanel).getVisibility() == View.VISIBLE);
		return a;
	}

	static ListView list(android.app.Activity a) {
		return (ListView) a.findViewById(R.id.sales_cus_list);
	}

	/** The texts of a data row (index from 0) as the list shows them. */
	static List<String> row(ListView list, int index) {
		ListAdapter adapter = list.getAdapter();
		// index + 1 skips exactly one header, unlike rows, which reads the header count from the
		// list.
		View v = adapter.getView(index + 1, null, list);
		List<String> texts = new ArrayList<>();
		for (int id : new int[] { R.id.typevalue1, R.id.typevalue2, R.id.typevalue3, R.id.typevalue4, R.id.typevalue5 })
			texts.add(((TextView) v.findViewById(id)).getText().toString());
		return texts;
	}

	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	static void click(ListView list, int index) {
		// Position and id both get the same one-header offset; no row view is passed.
		list.performItemClick(null, index + 1, index + 1);
	}

	/** Every text shown under a view. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// An EditText is a TextView, so its text is collected too.
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		// Goes depth first, so a parent's texts come before its children's in the list.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	private Map<String, Object> plan(String id) {
		// Tests put values into the returned row and the next load shows them, so changes here act
		// on the data the server replies with.
		return server.find("weekplans", "id", id);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> line(String planId, int index) {
		// index is the position in the plan's customers list, the same order as the list rows.
		return ((List<Map<String, Object>>) plan(planId).get("customers")).get(index);
	}

	private static EditText field(SalesWeekPlanNewFormActivity form, String key) {
		CommonFormLayout layout = (CommonFormLayout) form.findViewById(R.id.cf_form);
		// Looks up the field by item key in the first header group and returns its inner
		// cfViewTextEdit.
		return (EditText) layout.getHeaderGroupList().get(0).findViewByItemKey(key).findViewById(R.id.cfViewTextEdit);
	}

	/** Opens the form the row starts and waits for its template and values. */
	private SalesWeekPlanNewFormActivity openForm(SalesWeekPlanActivity a, int index) throws Exception {
		click(list(a), index);
		// A row of an unsubmitted plan starts the form for a result.
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SalesWeekPlanNewFormActivity.class.getName(), next.getComponent().getClassName());
		SalesWeekPlanNewFormActivity form = Robolectric.buildActivity(SalesWeekPlanNewFormActivity.class, next).setup().get();
		// At least one header group means the form's template has arrived.
		TestServer.await(() -> ((CommonFormLayout) form.findViewById(R.id.cf_form)).getHeaderGroupList().size() > 0);
		return form;
	}

	@Test
	public void showsTheCurrentWeeksCustomersWithTheWeeksDates() throws Exception {
		SalesWeekPlanActivity a = open();
		assertEquals("销售周计划", ((TextView) a.findViewById(R.id.tasktitlepanel_titleTextView)).getText().toString());
		// weekstart is an ISO date and the button shows seven days from it, e.g. 2024-01-01 gives
		// "01.01-01.07".
		LocalDate monday = LocalDate.parse((String) plan("WP001").get("weekstart"));
		DateTimeFormatter f = DateTimeFormatter.ofPattern("MM.dd");
		assertEquals(monday.format(f) + "-" + monday.plusDays(6).format(f),
				((TextView) a.findViewById(R.id.cur_week_btn_text2)).getText().toString());
		assertEquals(3, rows(list(a)));
		// Columns are customer, fill status, count, money and a fifth figure.
		assertEquals(List.of("北京华信科技有限公司", "已填写", "2", "5000", "10"), row(list(a), 0));
		assertEquals("未填写", row(list(a), 1).get(1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.submit_btn).getVisibility());
	}

	@Test
	public void aCustomersPlanIsSavedThroughTheFormAndTheListShowsIt() throws Exception {
		SalesWeekPlanActivity a = open();
		SalesWeekPlanNewFormActivity form = openForm(a, 1);
		assertEquals("上海东方贸易有限公司", field(form, "customername").getText().toString());
		field(form, "time").setText("3");
		field(form, "money").setText("7000");
		form.findViewById(R.id.cf_submit).performClick();
		TestServer.await(form::isFinishing);
		// The form finishes with result code 369 after the server has saved the line.
		assertEquals(369, shadowOf(form).getResultCode());
		assertEquals("7000", line("WP001", 1).get("money"));

		// Feeding code 369 back to the list makes it reload and show the saved line.
		shadowOf(a).receiveResult(form.getIntent(), 369, null);
		TestServer.await(() -> "已填写".equals(row(list(a), 1).get(1)));
		// Only count and money were entered, and the fifth column comes back empty.
		assertEquals(List.of("上海东方贸易有限公司", "已填写", "3", "7000", ""), row(list(a), 1));
	}

	@Test
	public void submitChangesTheStatusAndHidesTheButton() throws Exception {
		SalesWeekPlanActivity a = open();
		a.findViewById(R.id.submit_btn).performClick();
		TestServer.await(() -> "上报成功".equals(ShadowToast.getTextOfLatestToast()));
		TestServer.await(() -> a.findViewById(R.id.submit_btn).getVisibility() == View.GONE);
		// Submitting sets the plan's status to "1", which the rows show as "已上报".
		assertEquals("1", plan("WP001").get("status"));
		assertEquals("已上报", row(list(a), 0).get(1));
	}

	@Test
	public void aSubmittedPlanOpensReadOnly() throws Exception {
		// The plan is marked submitted before the screen opens, so it loads read-only.
		plan("WP001").put("status", "1");
		SalesWeekPlanActivity a = open();
		assertEquals(View.GONE, a.findViewById(R.id.submit_btn).getVisibility());
		click(list(a), 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SalesWeekPlanFormDetaiActivity.class.getName(), next.getComponent().getClassName());
		SalesWeekPlanFormDetaiActivity detail = Robolectric.buildActivity(SalesWeekPlanFormDetaiActivity.class, next).setup().get();
		View panel = detail.findViewById(R.id.cf_detail_panel);
		TestServer.await(() -> texts(panel).contains("5000"));
		assertTrue(texts(panel).contains("计划金额"));
		assertEquals("销售周计划详情", ((TextView) detail.findViewById(R.id.cf_detail_title)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.cf_detail_edit).getVisibility());
	}

	@Test
	public void aReadOnlyPlanCannotBeEdited() throws Exception {
		plan("WP001").put("status", "1");
		SalesWeekPlanActivity a = open();
		// an unfilled customer of a submitted plan opens nothing
		click(list(a), 1);
		assertNull(shadowOf(a).getNextStartedActivity());

		// a form opened before the plan was submitted elsewhere is refused
		plan("WP001").put("status", "0");
		a = open();
		SalesWeekPlanNewFormActivity form = openForm(a, 0);
		// The status is changed after the form opened, so the screen still allowed editing but the
		// server refuses the save.
		plan("WP001").put("status", "1");
		field(form, "money").setText("9999");
		form.findViewById(R.id.cf_submit).performClick();
		TestServer.await(() -> "周计划已上报，不能修改".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		// The refused save leaves the stored money at its old 5000.
		assertEquals("5000", line("WP001", 0).get("money"));
	}

	@Test
	public void aFailingSubmitShowsItsMessage() throws Exception {
		SalesWeekPlanActivity a = open();
		// The screen loaded with the submit button showing, so the refusal comes from the server.
		plan("WP001").put("status", "1");
		a.findViewById(R.id.submit_btn).performClick();
		TestServer.await(() -> "周计划已上报，不能重复上报".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void listsTheHistoryWeeks() throws Exception {
		SalesWeekPlanActivity a = open();
		a.findViewById(R.id.more_week_btn).performClick();
		// History mode shows the copy button and two history weeks.
		TestServer.await(() -> a.findViewById(R.id.submit_copy_btn).getVisibility() == View.VISIBLE && rows(list(a)) == 2);
		LocalDate monday = LocalDate.parse((String) plan("WP002").get("weekstart"));
		DateTimeFormatter f = DateTimeFormatter.ofPattern("MM.dd");
		// A history row shows the week's date range plus "周计划" and its update time in the third
		// column.
		assertEquals(List.of(monday.format(f) + "-" + monday.plusDays(6).format(f) + "周计划", "", "2024-01-01 09:00", "11000", "26"),
				row(list(a), 0));
		assertEquals(View.GONE, a.findViewById(R.id.submit_btn).getVisibility());
	}

	@Test
	public void aHistoryWeekOpensReadOnly() throws Exception {
		SalesWeekPlanActivity a = open();
		a.findViewById(R.id.more_week_btn).performClick();
		TestServer.await(() -> rows(list(a)) == 2);
		// Position 1 is data row 0; its weekplan_arrow opens that week, while an item click marks
		// the row for copying.
		list(a).getAdapter().getView(1, null, list(a)).findViewById(R.id.weekplan_arrow).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("WP002", next.getStringExtra("weekplanid"));
		SalesWeekPlanActivity week = loaded(Robolectric.buildActivity(SalesWeekPlanActivity.class, next).setup().get());
		// A week opened by weekplanid hides the week buttons and the submit button.
		assertEquals(View.GONE, week.findViewById(R.id.weeks_btns).getVisibility());
		assertEquals(View.GONE, week.findViewById(R.id.submit_btn).getVisibility());
		assertEquals(List.of("广州南粤机械厂", "已上报", "3", "8000", "20"), row(list(week), 1));
		// The row shows "已上报", so clicking it opens the read-only detail.
		click(list(week), 1);
		assertEquals(SalesWeekPlanFormDetaiActivity.class.getName(),
				shadowOf(week).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thisPageRecreatedAfterAHistoryWeekStillShowsTheCurrentWeek() throws Exception {
		ActivityController<SalesWeekPlanActivity> c = Robolectric.buildActivity(SalesWeekPlanActivity.class, intent()).setup();
		SalesWeekPlanActivity a = loaded(c.get());
		a.findViewById(R.id.more_week_btn).performClick();
		TestServer.await(() -> rows(list(a)) == 2);
		list(a).getAdapter().getView(1, null, list(a)).findViewById(R.id.weekplan_arrow).performClick();
		// After the arrow click, a recreated screen must still show the current week's buttons and
		// WP001's "未填写" row.
		SalesWeekPlanActivity again = loaded(c.recreate().get());
		assertEquals(View.VISIBLE, again.findViewById(R.id.weeks_btns).getVisibility());
		assertEquals("未填写", row(list(again), 1).get(1));
	}

	@Test
	public void aHistoryWeekIsCopiedIntoTheCurrentWeek() throws Exception {
		SalesWeekPlanActivity a = open();
		a.findViewById(R.id.more_week_btn).performClick();
		TestServer.await(() -> rows(list(a)) == 2);
		click(list(a), 0);
		a.findViewById(R.id.submit_copy_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestServer.await(() -> "参照生成当前周计划成功".equals(ShadowToast.getTextOfLatestToast()));
		// The toast alone does not show that the list has reloaded, so the rows are awaited as
		// well.
		TestServer.await(() -> rows(list(a)) == 2 && "北京华信科技有限公司".equals(row(list(a), 0).get(0)));
		assertEquals(View.GONE, a.findViewById(R.id.submit_copy_btn).getVisibility());
		assertEquals(List.of("北京华信科技有限公司", "已填写", "1", "3000", "6"), row(list(a), 0));
		assertEquals(List.of("广州南粤机械厂", "已填写", "3", "8000", "20"), row(list(a), 1));
		// The copied history line puts CUS003 into WP001's second customer line.
		assertEquals("CUS003", line("WP001", 1).get("customerid"));
	}

	@Test
	public void aWeekWithNoPlanShowsTheNoDataPanel() throws Exception {
		// Removing WP001 leaves the current week without a plan.
		server.table("weekplans").remove(plan("WP001"));
		SalesWeekPlanActivity a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.weekplan_nodataPanel).getVisibility());
		assertEquals(View.GONE, list(a).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.submit_btn).getVisibility());
	}

	@Test
	public void aFailedRefreshEnds() throws Exception {
		aFailedRefreshEnds(server, list(open()));
	}

	@Test
	public void aReplyWithoutThePlanOrWithoutAnAnswerIsShownAsSuch() throws Exception {
		SalesWeekPlanActivity a = open();
		// A returnValue holding an empty object counts as no plan and shows the no-data panel.
		TestServer.reply(new SalesWeekPlanProvider(a, new Handler(a)), "getWeekPlanList",
				"[{\"flag\":0,\"responseList\":[{\"returnValue\":[{}]}]}]");
		assertEquals(View.VISIBLE, a.findViewById(R.id.weekplan_nodataPanel).getVisibility());
		TestServer.reply(new SalesWeekPlanProvider(a, new Handler(a)), "submitWeekPlanList", "[]");
		assertEquals("submitWeekPlanList没有返回结果", ShadowToast.getTextOfLatestToast());
		List<Integer> got = new ArrayList<>();
		// The handler records each message code it gets; the empty detail reply sends exactly one,
		// code 5.
		TestServer.reply(new SalesWeekPlanFormDetailProvider(a, new Handler(Looper.getMainLooper(), m -> got.add(m.what)),
				new String[] { "getWeekPlanDetail", "" }, "6"), "getWeekPlanDetail", "[]");
		assertEquals(List.of(5), got);
	}

	@Test
	public void aCopyAfterAFailedFirstLoadGoesToTheCurrentWeek() throws Exception {
		// With the server stopped, the first load fails; the wait is for the loading dialog to
		// close.
		server.stop();
		SalesWeekPlanActivity a = Robolectric.buildActivity(SalesWeekPlanActivity.class, intent()).setup().get();
		TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The field is set again so tearDown stops the new server.
		server = TestServer.start(RuntimeEnvironment.getApplication());
		a.findViewById(R.id.more_week_btn).performClick();
		// The adapter stays null after the failed first load until the history reply fills it.
		TestServer.await(() -> list(a).getAdapter() != null && rows(list(a)) == 2);
		click(list(a), 0);
		a.findViewById(R.id.submit_copy_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestServer.await(() -> "参照生成当前周计划成功".equals(ShadowToast.getTextOfLatestToast()));
		// The copy still goes into WP001 even though the current week never loaded.
		assertEquals("CUS003", line("WP001", 1).get("customerid"));
	}
}
