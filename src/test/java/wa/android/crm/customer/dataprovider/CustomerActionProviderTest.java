package wa.android.crm.customer.dataprovider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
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
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.util.V631BaseActivity;
import wa.android.testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerActionProviderTest {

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

	@Test
	public void toOfficialSendsTheFunctionAsGiven() throws Exception {
		List<Map<String, Object>> sent = new ArrayList<>();
		CrmServer.Action real = server.actions.get("changeCustomToOfficial");
		server.actions.put("changeCustomToOfficial", (p, u) -> {
			sent.add(p);
			return real.handle(p, u);
		});
		FunInfoVO fun = new FunInfoVO();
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
	public void aRefusedActionIsReportedOnce() throws Exception {
		new CustomerActionProvider(activity, handler).getCustomerOpenAccountInfo("NO-SUCH", new FunInfoVO(), null);
		TestServer.await(() -> !messages.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, messages.size());
		assertEquals(10, messages.get(0).what);
		ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map<?, ?>) messages.get(0).obj).get("flagexception");
		assertEquals("对象不存在", ex.getFlagmessageList().get(0));
	}
}
