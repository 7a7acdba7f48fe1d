/*
 * Checks the home header's monthly rates against the test server. Each call builds a
 * HomeHeaderDataProvider for the stored user, asks for the rate data and waits until its handler
 * has copied the reply message. The server's records decide the numbers, so adding rows to its
 * tables changes the next reply.
 */
package wa.android.yonyoucrm.data;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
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
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HomeHeaderDataProviderTest {

	private CrmServer server;
	private BaseActivity activity;
	private Message reply;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		server = TestServer.start(activity);
		PreferencesUtil.writePreference(activity, SavedLoginConfig.USER_ID, "U0001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Message rates() throws Exception {
		reply = null;
		new HomeHeaderDataProvider(activity, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied with Message.obtain because the looper recycles the original once
				// handleMessage returns.
				reply = Message.obtain(msg);
			}
		}).getCompleteRateData();
		TestServer.await(() -> reply != null);
		return reply;
	}

	@Test
	public void theRatesAreCountedFromTheRecords() throws Exception {
		Map<?, ?> rate = (HashMap<?, ?>) rates().obj;
		// Each pair reads as plan/actual: 5 new customers planned with 0 added, and 3 visits
		// planned with 2 completed.
		assertEquals("5/0 3/2", rate.get("planaddcustnum") + "/" + rate.get("curraddedcustnum") + " "
				+ rate.get("planvisitcustnum") + "/" + rate.get("completedvisitcustnum"));
		// One more customer and one more visit action raise the added count from 0 to 1 and the
		// completed visits from 2 to 3.
		server.table("Customer").add(new HashMap<>(Map.of("id", "CUS004", "name", "新客户")));
		server.table("Action").add(new HashMap<>(Map.of("id", "AC006", "customerid", "CUS003", "name", "拜访")));
		rate = (HashMap<?, ?>) rates().obj;
		assertEquals("1 3", rate.get("curraddedcustnum") + " " + rate.get("completedvisitcustnum"));
	}

	@Test
	public void aUserWithoutTargetGetsTheServersText() throws Exception {
		// U0002 has no target for this month, so the handler gets what -1 and the server's text
		// instead of a map.
		PreferencesUtil.writePreference(activity, SavedLoginConfig.USER_ID, "U0002");
		Message msg = rates();
		assertEquals(-1, msg.what);
		assertEquals("没有本月的销售目标", msg.obj);
	}
}
