/*
 * Sends one "submitObjectAction" request under component WA00049 and turns the first action's
 * reply into a handler message. The record id, client id, action type, object type, one function
 * info and the GPS info go as parameters. Passing this as the listener makes this object's own
 * onRequested receive the reply.
 */
package wa.android.crm.lead.dataprovider;

import android.os.Handler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * Runs an operation (delete, open, return, ...) on a record ("submitObjectAction"). Replies 1 when
 * done, 5 {flagexception} when the server refused.
 */
public class TransObjectActionProvider extends WAVORequester {

	public TransObjectActionProvider(BaseActivity context, Handler handler) {
		super(context, handler, 1);
	}

	public void submitActions(String id, String clientId, String type, String objtype, FunInfoVO funInfo, GpsInfoVO gps) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("submitObjectAction");
		action.addPar("id", id);
		action.addPar("clientid", clientId);
		action.addPar("actiontype", type);
		action.addPar("objecttype", objtype);
		// getListParams takes a list, so the single function info is wrapped in a one-element
		// list.
		action.addPar(FunInfoVO.getListParams("funinfo", Collections.singletonList(funInfo)));
		// gps is used directly, so the caller must pass a non-null GpsInfoVO.
		action.addPar(gps.getParams("gpsinfo"));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
		// Only a reply with flag 0 counts as success and sends message 1 with no payload. Any
		// other flag, or no reply at all, ends in message 5.
		if (res != null && res.flag == 0) {
			handler.sendMessage(makeMessage(1, null));
			return;
		}
		ExceptionEncapsulationVO flag = new ExceptionEncapsulationVO();
		// With no reply, the message text is empty instead of reading desc from null. The text
		// travels in the ExceptionEncapsulationVO's message list under the key "flagexception".
		flag.getFlagmessageList().add(res == null ? "" : res.desc);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("flagexception", flag);
		handler.sendMessage(makeMessage(5, map));
	}
}
