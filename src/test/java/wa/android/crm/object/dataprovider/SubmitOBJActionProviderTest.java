/*
 * Checks the delete action of SubmitOBJActionProvider against the test server started for each
 * test. A stored receipt is removed and reported with message code 1, and deleting it again gives
 * code 5 with the server's refusal text. The provider replies on a main-looper handler, and each
 * delete call clears the collected messages first, so the first message collected belongs to that
 * call.
 */
package wa.android.crm.object.dataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.util.V631BaseActivity;
import wa.android.testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SubmitOBJActionProviderTest {

	private BaseActivity activity;
	private CrmServer server;
	private final List<Message> messages = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message.obtain copies the message because Android recycles the original once
			// handleMessage returns, which would clear its what and obj before the test reads
			// them.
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

	private Message delete(String id) throws Exception {
		messages.clear();
		new SubmitOBJActionProvider(activity, handler).doAction("submitReceiptAction", "C1", id, new FunInfoVO(),
				V631BaseActivity.getGpsInfo(), "delete", new ArrayList<>());
		// Blocks until the handler has collected a reply, and returns only the first one.
		TestServer.await(() -> !messages.isEmpty());
		return messages.get(0);
	}

	/** The receipt form's delete (CustomerNewFormActivity with objectType 8). */
	@Test
	public void deletesAReceiptAndReportsAMissingOne() throws Exception {
		Map<String, Object> receipt = new HashMap<>();
		receipt.put("id", "RC001");
		server.table("ReceiptOrder").add(receipt);
		assertEquals(1, delete("RC001").what);
		assertNull(server.find("ReceiptOrder", "id", "RC001"));
		// The second delete of the same id finds no row, so the server refuses it; the reply's obj
		// is a map whose flagexception entry holds the refusal message.
		Message refused = delete("RC001");
		assertEquals(5, refused.what);
		assertEquals("对象不存在", ((ExceptionEncapsulationVO) ((Map<?, ?>) refused.obj).get("flagexception"))
				.getFlagmessageList().get(0));
	}
}
