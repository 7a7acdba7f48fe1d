/*
 * Sends a request to save a visit and turns the reply into one handler message. saveTempVisit
 * packs its parameters into one action under componentId and passes this object to request as the
 * callback, so the reply comes back through onRequested or onRequestFailed here. onRequested finds
 * the reply by the same componentId and reads just the first action and its first return value.
 */
package wa.android.yonyoucrm.tempvisit;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.yonyoucrm.R;

/**
 * Schedules a visit at a customer on a date: message 2 with the reply map, 5 {flagexception} when
 * refused, -1 with a text when the request failed.
 */
public class TempVisitProvider extends WAVORequester {

	private final String componentId;

	public TempVisitProvider(BaseActivity context, Handler handler, String componentId) {
		super(context, handler, 2);
		this.componentId = componentId;
	}

	public void saveTempVisit(String actionType, String clientId, FunInfoVO funInfo, String customerid, String date) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(actionType);
		action.addPar("clientid", clientId);
		action.addPar(funInfo.getParams("funinfo"));
		action.addPar("customerid", customerid);
		action.addPar("date", date);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, componentId, action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		// One action is sent per request, so the first entry of the action list holds its result.
		WAResActionVO res = vo.getReqComponentVO(componentId).actionList.get(0).resActionVO;
		Map<String, Object> map = new HashMap<String, Object>();
		// Any flag other than 0 counts as a refusal, and desc carries the reason.
		if (res.flag == 0) {
			// The first return value is a map, and its entries are copied into the fresh map sent
			// with the message.
			map.putAll((Map<String, Object>) res.responseList.get(0).returnValue.get(0));
			handler.sendMessage(makeMessage(msgId, map));
		} else {
			ExceptionEncapsulationVO ex = new ExceptionEncapsulationVO();
			ex.getFlagmessageList().add(res.desc);
			map.put("flagexception", ex);
			handler.sendMessage(makeMessage(5, map));
		}
	}

	@Override
	public void onRequestFailed(int code) {
		handler.sendMessage(makeMessage(-1, context.getString(R.string.network_error)));
	}
}
