/*
 * Tests for the customer screen's data providers. Each provider runs against a CrmServer that
 * TestServer starts per test, or is fed a reply written in the test through TestServer.reply.
 * Every provider reports to the shared handler, which copies each Message into messages. The tests
 * then check the message's what code and its obj, which is either a map holding the result under
 * rolnum or a flagexception with the server's text, or a plain list.
 */
package wa.android.crm.customer.dataprovider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import crmserver.CrmServer;
import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.customer.data.NumListVO;
import wa.android.crm.customer.data.RelateObjectListNumVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.util.V631BaseActivity;
import wa.android.testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
/** The customer screen's data providers, against the stand-in server or a reply written here. */
public class CustomerProvidersTest {

	private BaseActivity activity;
	private CrmServer server;
	private final List<Message> messages = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Looper recycles a Message once handleMessage returns, so a copy is kept instead of
			// the original.
			messages.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		server = TestServer.start(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Asks for one customer's related-record counts and returns the first message that arrives;
	 * any later message stays in messages unread.
	 */
	private Message ask(String id) throws Exception {
		FunInfoVO fun = new FunInfoVO();
		fun.setFuncode("CA330002");
		fun.setBnstype("Customer");
		List<FunInfoVO> funinfos = new ArrayList<>();
		funinfos.add(fun);
		new CustomerRelateObjectNumProvider(activity, handler, 100).getRelateObjectListNum("Customer", id, funinfos);
		TestServer.await(() -> !messages.isEmpty());
		return messages.get(0);
	}

	@Test
	public void countsTheCustomersRelatedRecords() throws Exception {
		Message msg = ask("CUS001");
		assertEquals(99, msg.what);
		Map<String, String> counts = new HashMap<>();
		for (NumListVO row : ((RelateObjectListNumVO) ((Map) msg.obj).get("rolnum")).getNumlist()) {
			counts.put(row.getRelatetype(), row.getNum());
		}
		// The expected contact count is worked out from the server's own Contact table, so the
		// check follows whatever rows that table holds.
		int contacts = 0;
		for (Map<String, Object> contact : server.table("Contact")) {
			contacts += "CUS001".equals(contact.get("customerid")) ? 1 : 0;
		}
		assertEquals(String.valueOf(contacts), counts.get("Contact"));
		assertEquals("4", counts.get("Action"));
		assertEquals(5, counts.size());
	}

	@Test
	public void aRefusedActionGivesItsDesc() throws Exception {
		Message msg = ask("NO-SUCH");
		assertEquals(-99, msg.what);
		ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map) msg.obj).get("flagexception");
		assertEquals("对象不存在", ex.getFlagmessageList().get(0));
	}

	/**
	 * Feeds an empty JSON array as the reply to actiontype and expects exactly one message. Its
	 * what must be the given code, and its first flag message must be actiontype followed by the
	 * no-result text, for example getRelateObjectListNum没有返回结果. No wait follows the reply, so the
	 * message must already be in messages when reply returns.
	 */
	private void assertNoDataReturned(int what, WAVORequester provider, String actiontype) throws Exception {
		TestServer.reply(provider, actiontype, "[]");
		assertEquals(1, messages.size());
		assertEquals(what, messages.get(0).what);
		ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map<?, ?>) messages.get(0).obj).get("flagexception");
		assertEquals(actiontype + "没有返回结果", ex.getFlagmessageList().get(0));
		// Cleared so the next call's size check starts from zero.
		messages.clear();
	}

	@Test
	public void anActionWithoutAReplySaysNoDataReturned() throws Exception {
		assertNoDataReturned(-99, new CustomerRelateObjectNumProvider(activity, handler, 100), "getRelateObjectListNum");
		assertNoDataReturned(MarketingCamDetailProvider.FLAG_PART_ACTION_FAILED, new MarketingCamDetailProvider(activity, handler), "getMarketingCamDetail");
		SubmitObjectActionProvider submit = new SubmitObjectActionProvider(activity, handler);
		assertNoDataReturned(submit.PART_ACTION_FAILED, submit, "submitObjectAction");
	}

	@Test
	public void anEmptyChildListIsSent() throws Exception {
		// Flag 0 with an empty returnValue still counts as success: the provider sends what 1 with
		// an empty list, not a no-data failure.
		TestServer.reply(new MarketingCamDetailProvider(activity, handler), "getMarketingCamChildList",
				"[{\"actiontype\":\"getMarketingCamChildList\",\"flag\":0,\"responseList\":[{\"returnValue\":[]}]}]");
		assertEquals(1, messages.size());
		assertEquals(1, messages.get(0).what);
		assertEquals(0, ((List<?>) messages.get(0).obj).size());
	}

	@Test
	public void toOfficialSendsTheFunctionAsGiven() throws Exception {
		List<Map<String, Object>> sent = new ArrayList<>();
		CrmServer.Action real = server.actions.get("changeCustomToOfficial");
		// Wraps the server's own handler: the request's parameters are recorded and the real
		// handler still answers, so the provider sees its usual reply.
		server.actions.put("changeCustomToOfficial", (p, u) -> {
			sent.add(p);
			return real.handle(p, u);
		});
		FunInfoVO fun = new FunInfoVO();
		// Only subbnstype is set here, yet the funinfo the server receives is checked for bnstype
		// Customer alongside the winid.
		fun.setSubbnstype("Customer");
		fun.setWinid("W01");
		ArrayList<FunInfoVO> listf = new ArrayList<>();
		listf.add(fun);
		new CustomerActionProvider(activity, handler).changeCustomToOfficial("CUS002", "CT101", listf, V631BaseActivity.getGpsInfo());
		TestServer.await(() -> !messages.isEmpty());
		Map<?, ?> funinfo = (Map<?, ?>) ((List<?>) sent.get(0).get("funinfo")).get(0);
		assertEquals("Customer", funinfo.get("bnstype"));
		assertEquals("W01", funinfo.get("winid"));
	}

	@Test
	public void aRefusedCustomerActionIsReportedOnce() throws Exception {
		new CustomerActionProvider(activity, handler).getCustomerOpenAccountInfo("NO-SUCH", new FunInfoVO(), null);
		TestServer.await(() -> !messages.isEmpty());
		// Once the first message is in, the main looper is run until idle, so any second report
		// already queued would arrive before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, messages.size());
		assertEquals(10, messages.get(0).what);
		ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map<?, ?>) messages.get(0).obj).get("flagexception");
		assertEquals("对象不存在", ex.getFlagmessageList().get(0));
	}

	@Test
	public void noServerGivesMinusTen() throws Exception {
		// With the server stopped before the request, the provider reports what -10.
		server.stop();
		assertEquals(-10, ask("CUS001").what);
	}
}
