package wa.android.crm.customer.dataprovider;

import static org.junit.Assert.assertEquals;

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
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.customer.data.NumListVO;
import wa.android.crm.customer.data.RelateObjectListNumVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerRelateObjectNumProviderTest {

	private BaseActivity activity;
	private CrmServer server;
	private final List<Message> messages = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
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

	@Test
	public void aReplyWithoutTheActionSaysNoDataReturned() throws Exception {
		WARequestVO vo = new WARequestVO(null);
		vo.addWAActionVO("WA00049", WAReqActionVO.createCommonActionVO("getRelateObjectListNum"));
		vo.readReply("{\"components\":[{\"id\":\"WA00049\",\"actions\":[]}]}");
		new CustomerRelateObjectNumProvider(activity, handler, 100).onRequested(vo);
		TestServer.await(() -> !messages.isEmpty());
		assertEquals(-99, messages.get(0).what);
		ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map) messages.get(0).obj).get("flagexception");
		assertEquals("getRelateObjectListNum没有返回结果", ex.getFlagmessageList().get(0));
	}

	@Test
	public void noServerGivesMinusTen() throws Exception {
		server.stop();
		assertEquals(-10, ask("CUS001").what);
	}
}
