/*
 * Opens NewActionDetailActivity through its two entry paths, against a CrmServer started in setUp
 * and stopped in tearDown. open builds the activity from an intent and waits until the detail
 * panel has rows, because the data arrive from the server later. It returns the rows as
 * label-to-value pairs read by LeadDetailActivityTest.rows. The first test opens an action from
 * the action list, and the second opens one as the customer page's action tab would.
 */
package wa.android.crm.action.activity;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Map;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crmserver.CrmServer;
import wa.android.crm.lead.activity.LeadDetailActivityTest;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;

@RunWith(RobolectricTestRunner.class)
public class NewActionDetailActivityTest {

	private CrmServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static ArrayList<FunInfoVO> funinfo() {
		// A single function entry of type Action, passed in the funinfo extra as a serializable
		// list.
		FunInfoVO fun = new FunInfoVO();
		fun.setBnstype("Action");
		ArrayList<FunInfoVO> list = new ArrayList<>();
		list.add(fun);
		return list;
	}

	private Map<String, String> open(Intent intent) throws Exception {
		NewActionDetailActivity detail = Robolectric.buildActivity(NewActionDetailActivity.class, intent).setup().get();
		TestServer.await(() -> !LeadDetailActivityTest.rows(detail.findViewById(R.id.cf_detail_panel)).isEmpty());
		return LeadDetailActivityTest.rows(detail.findViewById(R.id.cf_detail_panel));
	}

	@Test
	public void showsAnActionFromTheActionList() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewActionDetailActivity.class)
				.putExtra("isFunl", false).putExtra("funinfo", funinfo()).putExtra("id", "AC001")
				.putExtra("actiontype", new String[] { "getActionObjectDetail", "getActionRelateObjectList" })
				.putExtra("objectType", "5").putExtra("titleStr", "行动");
		// The expected subject is taken from the server's own record of AC001 rather than written
		// into the test.
		assertEquals(server.find("Action", "id", "AC001").get("name"), open(intent).get("行动主题"));
	}

	/** The customer page appends the clicked row's id to its action leg item on every click. */
	@Test
	public void fromACustomersActionTabShowsTheLastClickedAction() throws Exception {
		RelateShowItem leg = new RelateShowItem();
		leg.setRelatetype("Action");
		leg.getParamitemlist().add(new ParamItem("customerid", "CUS001"));
		leg.getParamitemlist().add(new ParamItem("id", "AC001"));
		// The two id entries stand for two clicks, so the page must show AC002, the one clicked
		// last, whose subject the assertion below expects.
		leg.getParamitemlist().add(new ParamItem("id", "AC002"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewActionDetailActivity.class)
				.putExtra("isRelatedItem", true).putExtra("item", leg).putExtra("type", "1")
				.putExtra("mainid", "CUS001").putExtra("nexttype", "5").putExtra("funinfo", funinfo())
				.putExtra("actiontype", "getCustomerRelatedObjectDetail").putExtra("titleStr", "行动");
		assertEquals("方案交流", open(intent).get("行动主题"));
	}
}
