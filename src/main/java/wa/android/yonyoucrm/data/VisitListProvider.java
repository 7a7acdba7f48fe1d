/*
 * Requests the visits of one date with a single "getVisitList" action and hands the reply's
 * "visitlist" rows to the handler without converting them. Its base requester comes from the crm
 * commonform package, unlike the customer and header providers.
 */
package wa.android.yonyoucrm.data;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.Map;

import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;

/**
 * Reads the user's visits of a day: message 0 with the list of visit rows (maps), -1 with the
 * server's refusal or, on a failed request, null.
 */
public class VisitListProvider extends WAVORequester {

	public VisitListProvider(Context context, Handler handler) {
		super(context, handler, 0);
	}

	/**
	 * The date string is sent as given; VisitFragment passes the device's current day as
	 * yyyy-MM-dd.
	 */
	public void getVisitList(FunInfoVO funInfo, String date) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getVisitList");
		action.addPar("date", date);
		action.addPar(funInfo.getParams("funinfo"));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
		if (res.flag == 0) {
			Map<?, ?> map = (Map<?, ?>) res.responseList.get(0).returnValue.get(0);
			// The row maps are passed on as the server returned them.
			handler.sendMessage(makeMessage(msgId, (List<?>) map.get("visitlist")));
		} else {
			handler.sendMessage(makeMessage(-1, res.desc));
		}
	}

	@Override
	public void onRequestFailed(int code) {
		// The null object leaves the failure text to the handler; VisitFragment shows its
		// network_error string for it.
		handler.sendMessage(makeMessage(-1, null));
	}
}
