/*
 * Sends one getObjectListActionList request for an object type and function. It decodes the first
 * action of the WA00049 reply into a BOActionList and posts it to the handler as message 20. Only
 * the first action of the component is read, and a network failure posts nothing.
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
import wa.android.crm.opportunity.data.BOActionList;
import wa.android.libs.commonform.data.FunInfoVO;

/**
 * Asks which buttons a list offers ("getObjectListActionList": duplicate check, add, card scan).
 * Replies 20 {actionList}; a refused or unreadable reply sends nothing, so no button appears.
 */
public class DuplicateCheckProvider extends WAVORequester {

	private String objectType;
	private FunInfoVO funInfo;

	public DuplicateCheckProvider(Activity context, Handler handler, String objectType, FunInfoVO funInfo) {
		super(context, handler, 20);
		this.objectType = objectType;
		this.funInfo = funInfo;
	}

	public void getObjectListActionList() {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getObjectListActionList");
		action.addPar("objecttype", objectType);
		// This reuses the funinfo group of ObjectListProvider, so a null funInfo is sent as the
		// group built from a null list.
		action.addPar(ObjectListProvider.funinfo(funInfo));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
		if (res != null && res.flag == 0) {
			BOActionList list = new BOActionList();
			// The reply nests twice. The first return value is a map whose "actionlist" entry is
			// itself a map, and BOActionList reads its own "actionlist" list from that inner map.
			list.setAttributes((Map<?, ?>) ((Map<?, ?>) res.responseList.get(0).returnValue.get(0)).get("actionlist"));
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("actionList", list);
			handler.sendMessage(makeMessage(20, map));
		}
	}

	/**
	 * No message is posted on failure, the same as for a refused reply.
	 */
	@Override
	public void onRequestFailed(int code) {
	}
}
