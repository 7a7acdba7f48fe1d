/*
 * Sends one getSubBnsType request with the function's org, code, business type and window id, plus
 * the object type. It answers the handler with message 1 carrying a SubBnsTypeListVO. Success
 * fills the list from the reply. A refusal, a missing result or a network failure each send an
 * empty list, so the handler needs no separate error path.
 */
package wa.android.crm.object.dataprovider;

import android.app.Activity;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.object.data.SubBnsTypeListVO;

/**
 * Asks for the business subtypes of an object type ("getSubBnsType"). Replies 1 {subbnstypelist},
 * which holds no subtype when the server refused or could not be reached.
 */
public class SubBnsTypeProvider extends WAVORequester {

	public SubBnsTypeProvider(Activity context, Handler handler) {
		super(context, handler, 1);
	}

	public void getSubBnsType(String orgid, String funcode, String bnstype, String winid, String objectName) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getSubBnsType");
		action.addPar("orgid", orgid);
		action.addPar("funcode", funcode);
		action.addPar("bnstype", bnstype);
		action.addPar("winid", winid);
		action.addPar("objecttype", objectName);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
		SubBnsTypeListVO list = new SubBnsTypeListVO();
		if (res != null && res.flag == 0) {
			// The first return value holds a "subbnstypelist" map, and SubBnsTypeListVO reads that
			// map's own "subbnstype" list.
			list.setAttributes((Map<?, ?>) ((Map<?, ?>) res.responseList.get(0).returnValue.get(0)).get("subbnstypelist"));
		}
		send(list);
	}

	@Override
	public void onRequestFailed(int code) {
		send(new SubBnsTypeListVO());
	}

	/**
	 * Both paths use this one method, so the key and message code stay the same.
	 */
	private void send(SubBnsTypeListVO list) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("subbnstypelist", list);
		handler.sendMessage(makeMessage(1, map));
	}
}
