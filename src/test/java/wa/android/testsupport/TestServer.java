package wa.android.testsupport;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.content.Context;
import android.os.Looper;

import crmserver.CrmServer;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestListener;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;

/** Starts the stand-in server on a free loopback port and lets the main looper run until a reply. */
public final class TestServer {

	public static CrmServer start(Context context) throws Exception {
		CrmServer server = CrmServer.start(0);
		PreferencesUtil.writePreference(context, SavedLoginConfig.SERVER_IP, "localhost");
		PreferencesUtil.writePreference(context, SavedLoginConfig.SERVER_PORT, String.valueOf(server.port()));
		return server;
	}

	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no reply in time");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Hands a provider the reply to its one action, as the network would: actions is WA00049's JSON list. */
	public static void reply(WARequestListener provider, String action, String actions) throws Exception {
		WARequestVO vo = new WARequestVO(provider);
		vo.addWAActionVO("WA00049", WAReqActionVO.createCommonActionVO(action));
		vo.readReply("{\"components\":[{\"id\":\"WA00049\",\"actions\":" + actions + "}]}");
		provider.onRequested(vo);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
