/*
 * Fetches a customer's detail directly through CFDetailProvider and catches the reply on a
 * main-looper handler. It then passes that map to the detail-detail screen as its cusdetail extra.
 * The test checks the first related leg's count against the server's contacts, one row of the
 * shown form, and that back returns 332 with the same header data.
 */
package wa.android.crm.customer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crmserver.CrmServer;
import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.crm.commonform.dataprovider.CFDetailProvider;
import wa.android.crm.lead.activity.LeadDetailActivityTest;
import wa.android.crm.object.data.ROListDataVO;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.testsupport.TestServer;
import wa.android.yonyoucrm.R;

@RunWith(RobolectricTestRunner.class)
public class CustomerDetailDetailActivityTest {

	private CrmServer server;
	/**
	 * Filled by the handler on the main looper and polled by TestServer.await.
	 */
	private final List<Message> messages = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = TestServer.start(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** What the customer page gets from CFDetailProvider and keeps as its "cusdetail". */
	private Map<?, ?> customer(String id) throws Exception {
		// A bare BaseActivity serves as the provider's host.
		BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The Looper recycles a message after handleMessage returns, so a copy is kept
				// instead of msg itself.
				messages.add(Message.obtain(msg));
			}
		};
		ArrayList<FunInfoVO> listf = new ArrayList<>();
		listf.add(new FunInfoVO());
		new CFDetailProvider(page, handler, new String[] { "getCustomerObjectDetail", "getCustomerRelateObjectList" }, "1")
				.getCFDetail(id, listf, false);
		TestServer.await(() -> !messages.isEmpty());
		// what 0 is expected for a successful fetch, with the detail map as obj.
		assertEquals(0, messages.get(0).what);
		return (Map<?, ?>) messages.get(0).obj;
	}

	@Test
	public void showsTheCustomerAndGivesItBackWith332() throws Exception {
		Map<?, ?> cusdetail = customer("CUS001");
		RelateShowItem contacts = ((ROListDataVO) cusdetail.get("rod")).getRolist().get(0);
		assertEquals("Contact", contacts.getRelatetype());
		// The related count must match the number of contacts the server holds for CUS001, counted
		// here on the same table.
		assertEquals(String.valueOf(server.table("Contact").stream().filter(c -> "CUS001".equals(c.get("customerid"))).count()),
				contacts.getRelatenum());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerDetailDetailActivity.class)
				.putExtra("cusdetail", (java.io.Serializable) cusdetail).putExtra("id", "CUS001").putExtra("titleStr", "客户");
		CustomerDetailDetailActivity detail = Robolectric.buildActivity(CustomerDetailDetailActivity.class, intent).setup().get();
		assertEquals("北京华信科技有限公司", LeadDetailActivityTest.rows(detail.findViewById(R.id.cf_detail_panel)).get("客户名称"));
		detail.findViewById(R.id.cf_detail_back).performClick();
		// Back returns 332, and backdata carries a form with as many header items as the one
		// passed in.
		assertEquals(332, shadowOf(detail).getResultCode());
		Map<?, ?> backdata = (Map<?, ?>) shadowOf(detail).getResultIntent().getSerializableExtra("backdata");
		assertEquals(((ShowFormDataVO) cusdetail.get("showformdata")).getHeader().size(),
				((ShowFormDataVO) backdata.get("showformdata")).getHeader().size());
	}
}
