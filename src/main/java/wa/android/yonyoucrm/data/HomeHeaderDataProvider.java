/*
 * Asks the server for the month's completion rates with one "getCompleteRate" action and forwards
 * the reply's "completerate" value to the handler unchanged. The provider passes itself as the
 * callback to request, so onRequested or onRequestFailed sends the single resulting message.
 */
package wa.android.yonyoucrm.data;

import java.util.ArrayList;
import java.util.HashMap;

import android.os.Handler;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.yonyoucrm.R;

/**
 * The completion rates the home header shows: the month's planned and added new customers, and its
 * planned and visited customers. Posts 0 with the rate map, or -1 with the error text.
 */
public class HomeHeaderDataProvider extends WAVORequester {

	public HomeHeaderDataProvider(BaseActivity activity, Handler handler) {
		// The 0 here matches the literal 0 that onRequested posts on success.
		super(activity, handler, 0);
	}

	public void getCompleteRateData() {
		// The only parameter is a paramitemlist holding one item, type set to month.
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getCompleteRate");
		ArrayList<ParamItem> params = new ArrayList<ParamItem>();
		params.add(new ParamItem("type", "month"));
		action.addPar(ParamItem.getListParams("paramitemlist", params));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
		// A refusal posts res.desc under -1, the same number a network failure uses, so the two
		// differ only by their text.
		if (res.flag != 0) {
			handler.sendMessage(makeMessage(-1, res.desc));
			return;
		}
		HashMap<?, ?> reply = (HashMap<?, ?>) res.responseList.get(0).returnValue.get(0);
		// The value goes out as the server sent it; if the key is absent, the message object is
		// null.
		handler.sendMessage(makeMessage(0, reply.get("completerate")));
	}

	@Override
	public void onRequestFailed(int code) {
		handler.sendMessage(makeMessage(-1, context.getString(R.string.network_error)));
	}
}
