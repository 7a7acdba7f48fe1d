/*
 * Tests the customer detail page against the test server and provides helpers that other test
 * classes reuse. customer builds the intent the list sends, and open builds the page and waits
 * until its first and third tabs show text. tab finds a tab's view, and texts flattens the shown
 * text of a view tree. The page has three TabFragment tabs: actions at index 0, detail legs at 1,
 * and related legs with the customer's people at 2. Tests build child screens from the recorded
 * intents and hand their results back with receiveResult.
 */
package wa.android.crm.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import crmserver.CrmServer;
import wa.android.crm.commonform.CommonFormLayout;
import wa.android.crm.commonform.data.Item;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.customer.adapter.ItemDetailGroup;
import wa.android.crm.serviceorder.activity.ServiceOrderNewFormActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.object.activity.MORDetailActivity;
import wa.android.crm.object.activity.SubROActivity;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.object.view.OLRowViewForNewUE;
import wa.android.crm.relatedobject.activity.ChoosePersonActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.view.TabFragment;

@RunWith(RobolectricTestRunner.class)
public class CustomerDetailActivityTest {

	private CrmServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start(RuntimeEnvironment.getApplication());
		PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), "USER_ID", "U0001");
		// delete is a static field, so it lasts across tests in the same run and is set back to
		// false before each test.
		CustomerDetailActivity.delete = false;
	}

	@After
	public void tearDown() {
		// lets ButterKnife's click debouncing take clicks again
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	/** The intent MajorObjectListActivity sends for a customer row. */
	public static Intent customer(String id) {
		// The whole funinfo list is one FunInfoVO with business type Customer, function CA330002
		// and org ORG01.
		FunInfoVO fun = new FunInfoVO();
		fun.setBnstype("Customer");
		fun.setFuncode("CA330002");
		fun.setOrgid("ORG01");
		ArrayList<FunInfoVO> funinfo = new ArrayList<>();
		funinfo.add(fun);
		return new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class).putExtra("isFunl", false)
				.putExtra("funinfo", funinfo).putExtra("id", id)
				.putExtra("actiontype", new String[] { "getCustomerObjectDetail", "getCustomerRelateObjectList" })
				.putExtra("objectType", "1").putExtra("titleStr", "客户").putExtra("corpName", "").putExtra("name", "");
	}

	public static CustomerDetailActivity open(String id) throws Exception {
		CustomerDetailActivity page = Robolectric.buildActivity(CustomerDetailActivity.class, customer(id)).setup().get();
		// The page is returned only once tabs 2 and 0 both show text. Tab 1 may still be empty, so
		// tests that read it wait again.
		TestServer.await(() -> !texts(tab(page, 2)).isEmpty() && !texts(tab(page, 0)).isEmpty());
		return page;
	}

	public static View tab(CustomerDetailActivity page, int i) {
		List<Fragment> tabs = new ArrayList<>();
		// Only TabFragment instances count, in the fragment manager's order, so index i is the
		// i-th of them; getView is null while that fragment has no view.
		for (Fragment f : page.getSupportFragmentManager().getFragments()) {
			if (f instanceof TabFragment) {
				tabs.add(f);
			}
		}
		return tabs.get(i).getView();
	}

	/** The texts of the shown text views under a view, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// A null or hidden view adds nothing and its children are skipped, so hidden rows and
		// panels drop out.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			// A ListView's rows are built anew from its adapter for each position, so rows off
			// screen count too; a list with no adapter adds nothing.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				out.addAll(texts(list.getAdapter().getView(i, null, list)));
			}
		} else if (v instanceof TextView && !(v instanceof EditText)) {
			if (((TextView) v).getText().length() > 0) {
				out.add(((TextView) v).getText().toString());
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	private static List<OLRowViewForNewUE> rows(View v) {
		List<OLRowViewForNewUE> out = new ArrayList<>();
		// A matching row is taken whole without looking inside it; other groups are searched depth
		// first in child order.
		if (v instanceof OLRowViewForNewUE) {
			out.add((OLRowViewForNewUE) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(rows(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	@Test
	public void showsTheHeaderActionsDetailAndRelatedTabs() throws Exception {
		CustomerDetailActivity page = open("CUS002");
		assertEquals("上海东方贸易有限公司", ((TextView) page.findViewById(R.id.cus_title)).getText().toString());
		assertEquals("潜在客户", ((TextView) page.findViewById(R.id.cus_type)).getText().toString());
		assertEquals("021-63210002", ((TextView) page.findViewById(R.id.cus_tel)).getText().toString());
		assertEquals("上海市黄浦区人民大道18号", ((TextView) page.findViewById(R.id.cus_address)).getText().toString());

		// actions: five of the seven, then "查看更多" loads the rest after them
		ListView actions = (ListView) tab(page, 0).findViewById(R.id.innerscrollview);
		// The adapter holds six rows: five actions and the trailing 查看更多.
		assertEquals(6, actions.getAdapter().getCount());
		assertTrue(texts(actions).contains("电话回访"));
		assertEquals("查看更多", texts(actions).get(texts(actions).size() - 1));
		// two rows opened one after another: each screen gets its own row's id alone
		for (int i = 0; i < 2; i++) {
			// Cleared so that the intent read below belongs to this click alone.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			actions.performItemClick(null, i, i);
			Intent open = shadowOf(page).getNextStartedActivityForResult().intent;
			List<String> ids = new ArrayList<>();
			for (ParamItem p : ((RelateShowItem) open.getSerializableExtra("item")).getParamitemlist()) {
				if ("id".equals(p.getId())) {
					ids.add(p.getValue());
				}
			}
			// The opened item's only id parameter must equal the id in noMarObject, so the second
			// click carries no id left over from the first.
			assertEquals(List.of(((NoMajorVO) open.getSerializableExtra("noMarObject")).getParamitemlist().get(0).getValue()), ids);
		}
		// Position 5 is 查看更多. Tapping it loads the rest, giving seven action rows with the link
		// gone.
		actions.performItemClick(null, 5, 5);
		TestServer.await(() -> actions.getAdapter().getCount() == 7);
		assertTrue(texts(actions).contains("电话回访"));
		assertTrue(texts(actions).contains("第6次合同签订"));
		assertFalse(texts(actions).contains("查看更多"));

		// detail: a block per leg, three rows at most, then "查看更多"
		TestServer.await(() -> texts(tab(page, 1)).contains("设备信息"));
		List<String> detail = texts(tab(page, 1));
		assertTrue(detail.containsAll(List.of("线索", "联系人", "商机", "设备信息", "刘洋", "产线自动化改造", "60%", "6月(周期)")));
		// This record must stay hidden under the three-row limit of its block.
		assertFalse(detail.contains("测试设备采购"));
		assertTrue(detail.contains("查看更多"));

		// related: the legs no other tab shows, with their counts, and the people on the customer
		List<String> related = texts(tab(page, 2));
		assertTrue(related.containsAll(List.of("竞品", "2", "服务单", "李娜")));
	}

	@Test
	public void addsAndDeletesAnEmployee() throws Exception {
		CustomerDetailActivity page = open("CUS002");
		tab(page, 2).findViewById(R.id.add).performClick();
		Intent choose = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(ChoosePersonActivity.class.getName(), choose.getComponent().getClassName());
		ChoosePersonActivity chooser = Robolectric.buildActivity(ChoosePersonActivity.class, choose).setup().get();
		ListView persons = (ListView) chooser.findViewById(R.id.choose_person_list);
		// Four people are offered, and position 2 is 王强.
		TestServer.await(() -> persons.getAdapter().getCount() == 4);
		persons.performItemClick(null, 2, 2); // 王强
		TestServer.await(chooser::isFinishing);
		assertEquals(1, shadowOf(chooser).getResultCode());
		assertNotNull(server.table("Employee").stream().filter(e -> "王强".equals(e.get("name"))).findFirst().orElse(null));
		// The chooser's result goes back with no data, and the people block then shows 王强 as read
		// from the server.
		shadowOf(page).receiveResult(choose, 1, null);
		TestServer.await(() -> texts(tab(page, 2).findViewById(R.id.stuff)).contains("王强"));

		// delete 李娜: select, tap again, confirm
		ViewGroup stuff = (ViewGroup) tab(page, 2).findViewById(R.id.stuff);
		// The index into texts is used as the child index, which holds only while each child of
		// stuff gives exactly one text.
		View lina = stuff.getChildAt(texts(stuff).indexOf("李娜"));
		// The first click selects the person and the second asks to delete.
		lina.performClick();
		lina.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is the one that confirms here.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestServer.await(() -> !texts(tab(page, 2).findViewById(R.id.stuff)).contains("李娜"));
		assertFalse(server.table("Employee").stream().anyMatch(e -> "李娜".equals(e.get("name"))));
		assertTrue(texts(tab(page, 2).findViewById(R.id.stuff)).contains("王强"));

		// delete the last one: the row shows the placeholder
		View wang = ((ViewGroup) tab(page, 2).findViewById(R.id.stuff)).getChildAt(0);
		wang.performClick();
		wang.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// With no people left, the block shows only its placeholder.
		TestServer.await(() -> texts(tab(page, 2).findViewById(R.id.stuff)).equals(List.of("暂无相关员工")));
		assertFalse(server.table("Employee").stream().anyMatch(e -> "CUS002".equals(e.get("objectid"))));
	}

	@Test
	public void aRelatedRowOpensItsListAndADetailRowItsRecord() throws Exception {
		CustomerDetailActivity page = open("CUS002");
		// On CUS002 the first related row is the competitor leg, which has two records.
		OLRowViewForNewUE row = rows(tab(page, 2)).get(0);
		row.findViewById(R.id.leftlinear).performClick();
		Intent list = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(SubROActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("CompeteOrder", ((RelateShowItem) list.getSerializableExtra("roitem")).getRelatetype());
		assertEquals("2", ((RelateShowItem) list.getSerializableExtra("roitem")).getRelatenum());
		assertEquals("CUS002", list.getStringExtra("mainid"));
		SubROActivity records = Robolectric.buildActivity(SubROActivity.class, list).setup().get();
		TestServer.await(() -> texts(records.findViewById(R.id.choose_person_list)).contains("竞品甲方案"));

		TestServer.await(() -> texts(tab(page, 1)).contains("刘洋"));
		ViewGroup content = (ViewGroup) tab(page, 1).findViewById(R.id.content_page);
		View contact = findRowWith(content, "刘洋");
		// The detail row of 刘洋 opens the record screen with type 3 and the customer as its object.
		contact.performClick();
		Intent detail = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(MORDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("nexttype"));
		assertEquals("联系人", detail.getStringExtra("title"));
		assertEquals("CUS002", detail.getStringExtra("objectid"));
		MORDetailActivity record = Robolectric.buildActivity(MORDetailActivity.class, detail).setup().get();
		TestServer.await(() -> texts(record.findViewById(R.id.cf_detail_panel)).contains("刘洋"));
	}

	/** The clickable row under v whose texts hold text. */
	private static View findRowWith(View v, String text) {
		// A view is checked before its children, so the outermost clickable view holding the text
		// wins; null means no such view under v.
		if (v.hasOnClickListeners() && texts(v).contains(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findRowWith(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static CommonFormLayout form(android.app.Activity form) throws Exception {
		CommonFormLayout layout = (CommonFormLayout) form.findViewById(R.id.cf_form);
		// Waits for at least one header group, then drains the looper so posted layout work is
		// done before fields are read.
		TestServer.await(() -> layout.getHeaderGroupList().size() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		return layout;
	}

	private static EditText field(CommonFormLayout form, String key) {
		// Reads from the first header group only, so the key must belong to that group.
		return (EditText) form.getHeaderGroupList().get(0).findViewByItemKey(key).findViewById(R.id.cfViewTextEdit);
	}

	private static void grant() {
		// The permissions the form asks for are granted before the page and its forms are built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
	}

	@Test
	public void theTitleBarsEditChangesTheCustomerAndTheHeaderShowsIt() throws Exception {
		grant();
		CustomerDetailActivity page = open("CUS002");
		// The edit button becomes visible only once the detail has loaded, so the test waits
		// before clicking it.
		TestServer.await(() -> page.findViewById(R.id.cf_detail_edit).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.cf_detail_edit).performClick();
		Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
		CustomerNewFormActivity f = Robolectric.buildActivity(CustomerNewFormActivity.class, edit).setup().get();
		CommonFormLayout form = form(f);
		// The form's fields are filled from the server's init data after it opens, so the test
		// waits until the name has arrived.
		TestServer.await(() -> field(form, "name").getText().toString().equals("上海东方贸易有限公司"));
		field(form, "name").setText("上海东方贸易集团");
		field(form, "mobile").setText("021-63219999");
		f.findViewById(R.id.cf_submit).performClick();
		TestServer.await(f::isFinishing);
		assertEquals("021-63219999", server.find("Customer", "id", "CUS002").get("mobile"));
		// The form's own code and intent go back to the page, which then shows the new name in its
		// header.
		shadowOf(page).receiveResult(edit, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		TestServer.await(() -> "上海东方贸易集团".equals(((TextView) page.findViewById(R.id.cus_title)).getText().toString()));
	}

	@Test
	public void theAddButtonsOpenTheLegsFormsAndANewContactIsTiedToTheCustomer() throws Exception {
		grant();
		CustomerDetailActivity page = open("CUS003");
		// the related tab's "+" on 服务单
		rows(tab(page, 2)).get(0).findViewById(R.id.ro_list_item_btn2).performClick();
		// On CUS003 the first related row is 服务单, and its second button opens the service order
		// form with object type 7.
		Intent order = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(ServiceOrderNewFormActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("7", order.getStringExtra("objectType"));
		// Building the form and waiting for its header shows that it loads.
		form(Robolectric.buildActivity(ServiceOrderNewFormActivity.class, order).setup().get());

		// the title bar's menu: 新增联系人
		page.findViewById(R.id.more_menu).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tip_lsit);
		// The entry is found by its text rather than by a fixed position.
		int contact = texts(menu).indexOf("新增联系人");
		menu.performItemClick(null, contact, contact);
		Intent add = shadowOf(page).getNextStartedActivityForResult().intent;
		CustomerNewFormActivity f = Robolectric.buildActivity(CustomerNewFormActivity.class, add).setup().get();
		CommonFormLayout form = form(f);
		assertEquals("新增联系人", ((TextView) f.findViewById(R.id.cf_title)).getText().toString());
		field(form, "name").setText("孙丽");
		f.findViewById(R.id.cf_submit).performClick();
		TestServer.await(f::isFinishing);
		// The new contact is stored on the server with CUS003 as its customer.
		assertEquals("CUS003", server.find("Contact", "name", "孙丽").get("customerid"));
		// a second screen while the first is still open loads its legs too
		CustomerDetailActivity again = open("CUS003");
		TestServer.await(() -> texts(tab(again, 1)).contains("孙丽"));
	}

	@Test
	public void aCustomerWithoutRelatedObjectsShowsEmptyTabs() throws Exception {
		CustomerDetailActivity page = open("CUS003");
		// CUS003 has no actions, so tab 0 shows its no-data panel.
		assertEquals(View.VISIBLE, tab(page, 0).findViewById(R.id.nodata_panel).getVisibility());
		TestServer.await(() -> texts(tab(page, 1)).contains("设备信息"));
		List<String> detail = texts(tab(page, 1));
		// Each of the four empty detail legs shows 暂无数据.
		assertEquals(4, detail.stream().filter("暂无数据"::equals).count());
		assertEquals(List.of("暂无相关员工"), texts(tab(page, 2).findViewById(R.id.stuffs)));
	}

	@Test
	public void aDetailRowWithFiveValuesShowsTheFirstFour() throws Exception {
		NoMajorVO vo = new NoMajorVO();
		for (String v : List.of("王五", "13800000000", "经理", "北京", "备注")) {
			Item item = new Item();
			item.setAttributes(java.util.Map.of("key", "k", "displayvalue", v));
			vo.getItemlist().add(item);
		}
		// The group is built straight from one record of five values, with no page.
		ItemDetailGroup group = new ItemDetailGroup(RuntimeEnvironment.getApplication(), "Contact", "联系人", List.of(vo), null);
		// The result is the title followed by only the first four of the five values, so 备注 is
		// dropped.
		assertEquals(List.of("联系人", "王五", "13800000000", "经理", "北京"), texts(group));
	}

	@Test
	public void aFailingReplyIsShown() throws Exception {
		// CUS999 is not on the server, and the server's error text reaches a toast.
		Robolectric.buildActivity(CustomerDetailActivity.class, customer("CUS999")).setup().get();
		TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("对象不存在", ShadowToast.getTextOfLatestToast());
		// Drains the work the failing load left posted before tearDown runs.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
