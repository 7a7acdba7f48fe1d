package wa.android.crm.customer.dataprovider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;

@RunWith(RobolectricTestRunner.class)
public class MarketingCamDetailProviderTest {

	private final List<Message> messages = new ArrayList<>();

	/** The messages the provider sends for a reply to one action of the given type. */
	private List<Message> reply(String actiontype, String actions) throws Exception {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		};
		WARequestVO vo = new WARequestVO(null);
		vo.addWAActionVO("WA00049", WAReqActionVO.createCommonActionVO(actiontype));
		vo.readReply("{\"components\":[{\"id\":\"WA00049\",\"actions\":[" + actions + "]}]}");
		new MarketingCamDetailProvider(activity, handler).onRequested(vo);
		shadowOf(Looper.getMainLooper()).idle();
		return messages;
	}

	@Test
	public void anEmptyChildListIsSent() throws Exception {
		List<Message> sent = reply("getMarketingCamChildList",
				"{\"actiontype\":\"getMarketingCamChildList\",\"flag\":0,\"responseList\":[{\"returnValue\":[]}]}");
		assertEquals(1, sent.size());
		assertEquals(1, sent.get(0).what);
		assertEquals(0, ((List<?>) sent.get(0).obj).size());
	}

	@Test
	public void aReplyWithoutTheActionSaysNoDataReturned() throws Exception {
		List<Message> sent = reply("getMarketingCamDetail", "");
		assertEquals(MarketingCamDetailProvider.FLAG_PART_ACTION_FAILED, sent.get(0).what);
		ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map<?, ?>) sent.get(0).obj).get("flagexception");
		assertEquals("getMarketingCamDetail没有返回结果", ex.getFlagmessageList().get(0));
	}
}
