/*
 * Tests for the lead detail screen against a CrmServer started per test. fromList builds the
 * intent the lead list sends, rows flattens a view tree's NameValueView rows into a title-to-value
 * map, and editName drives a detail screen through its edit form and back. Each test waits with
 * TestServer.await before reading rows, buttons or toasts. The same helpers also cover a service
 * order detail, opened by retargeting the lead intent.
 */
package wa.android.crm.lead.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import crmserver.CrmServer;
import wa.android.crm.commonform.CommonFormLayout;
import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.crm.serviceorder.activity.ServiceOrderDetailActivity;
import wa.android.crm.serviceorder.activity.ServiceOrderNewFormActivity;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.view.NameValueView;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;

@RunWith(RobolectricTestRunner.class)
public class LeadDetailActivityTest {

	private CrmServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The intent the lead list (MajorObjectListActivity) sends for a clicked lead. */
	static Intent fromList(String id) {
		FunInfoVO fun = new FunInfoVO();
		fun.setFuncode("CA330004");
		fun.setBnstype("Lead");
		ArrayList<FunInfoVO> funinfo = new ArrayList<>();
		funinfo.add(fun);
		// The actiontype array names the detail request first and the related-list request second;
		// the service order test replaces it with its own pair.
		return new Intent(RuntimeEnvironment.getApplication(), LeadDetailActivity.class).putExtra("isFunl", false)
				.putExtra("funinfo", funinfo).putExtra("id", id)
				.putExtra("actiontype", new String[] { "getLeadObjectDetail", "getLeadRelateObjectList" })
				.putExtra("objectType", "2").putExtra("titleStr", "线索").putExtra("corpName", "展会线索")
				.putExtra("name", "展会线索");
	}

	/** Title -> value of every NameValueView row under the view. */
	public static Map<String, String> rows(View view) {
		// Insertion order follows a depth-first walk of the tree; if two rows share a title, the
		// later value wins but the key keeps the position of the first.
		Map<String, String> rows = new LinkedHashMap<>();
		// A NameValueView counts as one row, and its own children are not searched even if it is
		// itself a ViewGroup.
		if (view instanceof NameValueView) {
			NameValueView row = (NameValueView) view;
			rows.put(row.getTitleTextView().getText().toString(), row.getSizeTextView().getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				rows.putAll(rows(((ViewGroup) view).getChildAt(i)));
		}
		return rows;
	}

	@Test
	public void showsTheLeadsRowsFromTheServer() throws Exception {
		// The server record is changed before the screen opens, so the 来源 row can only show a
		// value the server sent.
		server.find("Lead", "id", "LD001").put("source", "展会");
		LeadDetailActivity detail = Robolectric.buildActivity(LeadDetailActivity.class, fromList("LD001")).setup().get();
		TestServer.await(() -> !rows(detail.findViewById(R.id.cf_detail_panel)).isEmpty());
		Map<String, String> rows = rows(detail.findViewById(R.id.cf_detail_panel));
		assertEquals("展会线索", rows.get("线索名称"));
		assertEquals("展会", rows.get("来源"));
		assertEquals(3, rows.size());
		assertEquals("线索", ((TextView) detail.findViewById(R.id.cf_detail_title)).getText().toString());
	}

	/** Edit on the detail: the record's form with its values; a saved new name shows on the reloaded detail. */
	private void editName(CFDetailActivity detail, Class<? extends Activity> form, String old, String name)
			throws Exception {
		TestServer.await(() -> detail.findViewById(R.id.cf_detail_edit).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.cf_detail_edit).performClick();
		// Taken as started for result, so the same intent can be handed back below together with
		// the form's result.
		Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(form.getName(), edit.getComponent().getClassName());
		Activity f = Robolectric.buildActivity(form, edit).setup().get();
		CommonFormLayout layout = (CommonFormLayout) f.findViewById(R.id.cf_form);
		// Waits until the form has its header group and the name field shows the record's current
		// value, which also checks that the form opened with the record's values.
		TestServer.await(() -> layout.getHeaderGroupList().size() > 0 && field(layout).getText().toString().equals(old));
		field(layout).setText(name);
		f.findViewById(R.id.cf_submit).performClick();
		TestServer.await(f::isFinishing);
		// Delivers the form's result code and intent to the detail as the system would on return;
		// the wait below then looks for the new name among the detail's rows.
		shadowOf(detail).receiveResult(edit, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		TestServer.await(() -> rows(detail.findViewById(R.id.cf_detail_panel)).containsValue(name));
	}

	private static EditText field(CommonFormLayout form) {
		return (EditText) form.getHeaderGroupList().get(0).findViewByItemKey("name").findViewById(R.id.cfViewTextEdit);
	}

	@Test
	public void aLeadAndAServiceOrderAreEditedFromTheirDetails() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
		LeadDetailActivity lead = Robolectric.buildActivity(LeadDetailActivity.class, fromList("LD001")).setup().get();
		// The lead's edit is expected to open CustomerNewFormActivity, which the helper checks
		// against the started intent.
		editName(lead, CustomerNewFormActivity.class, "展会线索", "展会线索二期");
		assertEquals("展会线索二期", server.find("Lead", "id", "LD001").get("name"));

		// Map.of is immutable, so the record is copied into a LinkedHashMap that the server can
		// change when the edit is saved.
		server.table("ServiceOrder").add(new LinkedHashMap<>(Map.of("id", "SE100", "name", "空调维修")));
		// putExtra replaces the values fromList set under the same keys; the funinfo extra still
		// holds the lead's function.
		Intent order = fromList("SE100").setClass(RuntimeEnvironment.getApplication(), ServiceOrderDetailActivity.class)
				.putExtra("actiontype", new String[] { "getSeviceOrderDetail", "getServiceOrderRelateObjectList" })
				.putExtra("objectType", "7").putExtra("titleStr", "服务单");
		ServiceOrderDetailActivity detail = Robolectric.buildActivity(ServiceOrderDetailActivity.class, order).setup().get();
		editName(detail, ServiceOrderNewFormActivity.class, "空调维修", "空调维修复查");
		assertEquals("空调维修复查", server.find("ServiceOrder", "id", "SE100").get("name"));
	}

	@Test
	public void anUnknownLeadShowsTheServersMessageAndNoData() throws Exception {
		LeadDetailActivity detail = Robolectric.buildActivity(LeadDetailActivity.class, fromList("LD999")).setup().get();
		// Waits for any toast, then checks that it is the server's message for an unknown object.
		TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("对象不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.cf_detail_nodata).getVisibility());
		assertEquals(0, rows(detail.findViewById(R.id.cf_detail_panel)).size());
	}
}
