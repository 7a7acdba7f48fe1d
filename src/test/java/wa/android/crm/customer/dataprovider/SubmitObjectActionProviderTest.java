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
public class SubmitObjectActionProviderTest {

	@Test
	public void aReplyWithoutTheActionSaysNoDataReturned() throws Exception {
		List<Message> messages = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		};
		SubmitObjectActionProvider provider = new SubmitObjectActionProvider(
				Robolectric.buildActivity(BaseActivity.class).setup().get(), handler);
		WARequestVO vo = new WARequestVO(null);
		vo.addWAActionVO("WA00049", WAReqActionVO.createCommonActionVO("submitObjectAction"));
		vo.readReply("{\"components\":[{\"id\":\"WA00049\",\"actions\":[]}]}");
		provider.onRequested(vo);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, messages.size());
		assertEquals(provider.PART_ACTION_FAILED, messages.get(0).what);
		ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) ((Map<?, ?>) messages.get(0).obj).get("flagexception");
		assertEquals("submitObjectAction没有返回结果", ex.getFlagmessageList().get(0));
	}
}
