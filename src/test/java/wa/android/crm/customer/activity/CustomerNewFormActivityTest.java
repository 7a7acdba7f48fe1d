/*
 * Tests the customer add and edit form against the test server. open builds the form from a
 * template VO with two actions, the template fetch and the init data load for an id. It waits for
 * the first header group and drains the looper, after which field and button reach the form's
 * inputs and buttons. Tests import a phone contact, check that back still asks on forms left
 * unset, save a simulated GPS position through the map screen, and delete a record to land on the
 * list. Child screens are built from the recorded intents, and their results are handed back with
 * receiveResult.
 */
package wa.android.crm.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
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

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import crmserver.CrmServer;
import host.PhoneContactsProvider;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.commonform.CommonFormLayout;
import wa.android.crm.contact.activity.PhoneContactListActivity;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;

@RunWith(RobolectricTestRunner.class)
public class CustomerNewFormActivityTest {

	private CrmServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start(RuntimeEnvironment.getApplication());
		PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), "USER_ID", "U0001");
		// Location is granted here along with the form's other permissions.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS,
				Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The intent of the list's add (id "") or of an edit of the record id. */
	private static CustomerNewFormActivity open(String id) throws Exception {
		FunInfoVO funInfo = new FunInfoVO();
		funInfo.setFuncode("CA330002");
		funInfo.setOrgid("ORG01");
		TemplateComponentVO templatevo = new TemplateComponentVO();
		TemplateActionVO ta = new TemplateActionVO();
		ta.setActionType("getTemplate");
		ta.setObjecttype("Customer");
		ta.setFunInfo(funInfo);
		templatevo.addAction(ta);
		TemplateActionVO ia = new TemplateActionVO();
		ia.setFunInfo(funInfo);
		ia.setId(id);
		ia.setActionType("getCustomerObjectInitData");
		templatevo.addAction(ia);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerNewFormActivity.class);
		intent.putExtra("templatevo", templatevo);
		intent.putExtra("titleStr", "客户");
		// An id makes this an edit, and the empty id makes it an add.
		intent.putExtra("isedit", !id.isEmpty());
		intent.putExtra("objectType", "1");
		intent.putExtra("objectid", id);
		CustomerNewFormActivity f = Robolectric.buildActivity(CustomerNewFormActivity.class, intent).setup().get();
		// The form is returned only once its header has been built from the template.
		TestServer.await(() -> form(f).getHeaderGroupList().size() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		return f;
	}

	private static CommonFormLayout form(Activity f) {
		return (CommonFormLayout) f.findViewById(R.id.cf_form);
	}

	private static EditText field(Activity f, String key) {
		return (EditText) form(f).getHeaderGroupList().get(0).findViewByItemKey(key).findViewById(R.id.cfViewTextEdit);
	}

	private static Button button(Activity f, String text) {
		CommonFormLayout form = form(f);
		// Only direct children of the form are searched, and a missing button fails the test with
		// its text.
		for (int i = 0; i < form.getChildCount(); i++) {
			if (form.getChildAt(i) instanceof Button && text.equals(((Button) form.getChildAt(i)).getText().toString())) {
				return (Button) form.getChildAt(i);
			}
		}
		throw new AssertionError("no button " + text);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aPickedPhoneContactFillsTheNewCustomerForm() throws Exception {
		// the form asks for the company and the mobile too
		Map<String, Object> customer = server.find("templates", "objecttype", "Customer");
		// The server's template map is changed in place, so the form opened later in this test
		// gets both fields.
		List<Object> items = (List<Object>) ((Map<String, Object>) ((List<Object>) customer.get("groups")).get(0)).get("items");
		items.add(new HashMap<>(Map.of("itemkey", "comp", "itemtype", "text", "name", "公司", "required", "N", "defaultvalue", "",
				"length", "100", "editable", "Y")));
		items.add(new HashMap<>(Map.of("itemkey", "mobile", "itemtype", "number", "name", "手机", "required", "N",
				"defaultvalue", "", "length", "20", "editable", "Y")));
		// the list writes the card-scan flag from its action list
		MajorObjectListActivity list = Robolectric.buildActivity(MajorObjectListActivity.class,
				wa.android.crm.object.activity.MajorObjectListActivityTest.intent("1", "CA330002", "客户")).setup().get();
		// The flag is written once the list's reply arrives, so the test waits for it.
		TestServer.await(() -> "Y".equals(PreferencesUtil.readPreference(list, "cardscanflag")));
		assertEquals("crm-demo", PreferencesUtil.readPreference(list, "camCardUserAndroid"));

		// One phone contact, 王五, for the picker to show.
		PhoneContactsProvider contacts = Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
		Map<String, String> row = new HashMap<>();
		row.put("_id", "1");
		row.put("contact_id", "c1");
		row.put("display_name", "王五");
		row.put("data1", "13900000001");
		row.put("sort_key", "WANG 王 WU 五");
		row.put("phonebook_label", "W");
		contacts.addRow(row);

		CustomerNewFormActivity f = open("");
		// The import button opens the phone-contact picker for a result.
		f.findViewById(R.id.cf_import).performClick();
		Intent pick = shadowOf(f).getNextStartedActivityForResult().intent;
		assertEquals(PhoneContactListActivity.class.getName(), pick.getComponent().getClassName());
		PhoneContactListActivity picker = Robolectric.buildActivity(PhoneContactListActivity.class, pick).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView people = (ListView) picker.findViewById(R.id.contact_list);
		people.performItemClick(people.getChildAt(0), 0, 0);
		// The picker's code and intent go back to the form, which fills name, comp and mobile from
		// the returned map.
		shadowOf(f).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("王五", field(f, "name").getText().toString());
		assertEquals("王五", field(f, "comp").getText().toString());
		assertEquals("13900000001", field(f, "mobile").getText().toString());
	}

	/** Back on a form that was never set up asks as ever; its submit has nothing to send and the form stays. */
	private static void submitFromBack(CustomerNewFormActivity f) {
		f.onBackPressed();
		// The neutral button of the back dialog takes the submit path.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(f.isFinishing());
	}

	@Test
	public void aFormWithoutItsPermissionsStillAsksOnBack() {
		String[] asked = { Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS };
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerNewFormActivity.class);
		intent.putExtra("objectType", "1");
		CustomerNewFormActivity f = Robolectric.buildActivity(CustomerNewFormActivity.class, intent).setup().get();
		// Request code 300 comes back with all four permissions denied, -1 being
		// PackageManager.PERMISSION_DENIED.
		f.onRequestPermissionsResult(300, asked, new int[] { -1, -1, -1, -1 });
		assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
		submitFromBack(f);
	}

	@Test
	public void aDraftWhoseCacheCannotBeReadStillAsksOnBack() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerNewFormActivity.class);
		// The cache path points at a file that does not exist.
		intent.putExtra(LocalStorageUtil.INTENT_PARMAS, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone").getPath());
		CustomerNewFormActivity f = Robolectric.buildActivity(CustomerNewFormActivity.class, intent).setup().get();
		assertEquals("缓存模板不能使用", ShadowToast.getTextOfLatestToast());
		// Submitting on the form that could not load must not close it either.
		f.findViewById(R.id.cf_submit).performClick();
		submitFromBack(f);
	}

	@Test
	public void relocatingSavesTheReportedPosition() throws Exception {
		// The simulated location, longitude 121.47 and latitude 31.23, is set before the form
		// opens.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(121.47);
		fix.setLatitude(31.23);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		CustomerNewFormActivity f = open("CUS002");
		button(f, f.getString(R.string.relocated)).performClick();
		Intent map = shadowOf(f).getNextStartedActivityForResult().intent;
		AttendMapActivity m = Robolectric.buildActivity(AttendMapActivity.class, map).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The map screen shows the position as longitude, then latitude.
		assertEquals("121.47, 31.23", ((TextView) m.findViewById(R.id.attend_map_position)).getText().toString());
		// The right button confirms, and the map screen's result is handed back to the form.
		m.findViewById(R.id.titlePanel_rightBtn).performClick();
		shadowOf(f).receiveResult(map, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());

		f.findViewById(R.id.cf_submit).performClick();
		TestServer.await(f::isFinishing);
		// Submitting saves the position under the customer's id, with longitude in jlongitude and
		// latitude in wlatitude.
		Map<String, Object> position = server.find("CustomerPosition", "customerid", "CUS002");
		assertEquals("121.47", position.get("jlongitude"));
		assertEquals("31.23", position.get("wlatitude"));
	}

	@Test
	public void deletingFromTheEditFormReturnsToTheListWithoutTheRecord() throws Exception {
		// A record is added to the server table so the test can delete it.
		server.table("Customer").add(new LinkedHashMap<>(Map.of("id", "CUS500", "name", "待删除客户")));
		CustomerNewFormActivity f = open("CUS500");
		button(f, f.getString(com.yonyou.utils.R.string.delete)).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button confirms the delete.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the delete the form starts the list, so the test waits for that start.
		TestServer.await(() -> shadowOf(f).peekNextStartedActivity() != null);
		assertNull(server.find("Customer", "id", "CUS500"));
		Intent back = shadowOf(f).getNextStartedActivity();
		assertEquals(MajorObjectListActivity.class.getName(), back.getComponent().getClassName());
		MajorObjectListActivity list = Robolectric.buildActivity(MajorObjectListActivity.class, back).setup().get();
		// Rows are read only after the list's progress dialog has closed.
		TestServer.await(() -> !list.progressDlg.isShowing());
		ListView rows = (ListView) list.findViewById(R.id.Staff_list);
		assertEquals(View.VISIBLE, rows.getVisibility());
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object row = rows.getAdapter().getItem(i);
			// Null items are skipped, and every other row must not be the deleted customer.
			if (row != null) {
				assertEquals(false, "待删除客户".equals(((wa.android.crm.commonform.data.MajorObjectVO) row).getName()));
			}
		}
	}
}
