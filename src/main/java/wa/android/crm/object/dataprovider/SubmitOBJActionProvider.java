/*
 * Builds one request whose server action type the caller chooses, and posts either plain success
 * or a flagged refusal. The record id, client id and operation go out as plain parameters,
 * followed by the GPS location, function info and parameter items as groups. The reply is read
 * from the first action of the WA00049 component. Success carries an empty map, so the handler
 * learns only that the operation worked.
 */
package wa.android.crm.object.dataprovider;

import android.app.Activity;
import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.ParamItem;

/**
 * Runs an operation (e.g. "delete") on a record through a submit action of its type, e.g.
 * submitReceiptAction. Replies 1 when done, 5 {flagexception} when the server refuses.
 */
public class SubmitOBJActionProvider extends WAVORequester {

	public SubmitOBJActionProvider(Activity context, Handler handler) {
		super(context, handler, 100);
	}

	/**
	 * gpsInfo and funInfo are dereferenced to build their groups, so both must be non-null. The
	 * elements of paramitemlist are not checked by the cast, so they must be ParamItem.
	 */
	@SuppressWarnings("unchecked")
	public void doAction(String actiontype, String clientid, String mainid, FunInfoVO funInfo, GpsInfoVO gpsInfo,
			String operation, List<?> paramitemlist) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(actiontype);
		action.addPar("id", mainid);
		action.addPar("clientid", clientid);
		// The parameter named actiontype carries the operation, such as "delete". The method's own
		// actiontype argument names the server action.
		action.addPar("actiontype", operation);
		action.addPar(gpsInfo.getParams("gpslocation"));
		action.addPar(funInfo.getParams("funinfo"));
		action.addPar(ParamItem.getListParams("paramitemlist", (List<ParamItem>) paramitemlist));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
		if (res.flag == 0) {
			handler.sendMessage(makeMessage(1, new HashMap<String, Object>()));
		} else {
			ExceptionEncapsulationVO ex = new ExceptionEncapsulationVO();
			ex.getFlagmessageList().add(res.desc);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("flagexception", ex);
			handler.sendMessage(makeMessage(5, map));
		}
	}
}
