/*
 * delObject sends one action, named by the caller, with the client id, record id, function info
 * and GPS info under WA00049. onRequested reads that one reply. msgId 1, set in the constructor,
 * is the success message, while a transport failure goes to the base onRequestFailed, which sends
 * -10 with the status in arg1.
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * Deletes a record: message 1 when deleted, 8 {flagexception} when refused.
 */
public class DelCFDataProvider extends WAVORequester {

	public DelCFDataProvider(BaseActivity context, Handler handler) {
		super(context, handler, 1);
	}

	public void delObject(String actiontype, String clientid, String mainid, FunInfoVO funInfo, GpsInfoVO gpsInfo) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(actiontype);
		action.addPar("clientid", clientid);
		action.addPar("id", mainid);
		// Both funInfo and gpsInfo are called here, so neither may be null.
		action.addPar(funInfo.getParams("funinfo"));
		action.addPar(gpsInfo.getParams("gpsinfo"));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
		if (res.flag == 0) {
			// Success carries no object; the handler only learns that the delete went through.
			handler.sendMessage(makeMessage(msgId, null));
		} else {
			ExceptionEncapsulationVO ex = new ExceptionEncapsulationVO();
			ex.getFlagmessageList().add(res.desc);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("flagexception", ex);
			handler.sendMessage(makeMessage(8, map));
		}
	}
}
