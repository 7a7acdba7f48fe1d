/*
 * Requests one level of addresses from the WA00049 component and answers through the handler. Both
 * onRequested and onRequestFailed end in send, so the screen gets the same message 0 with an
 * AddressListVO whatever the outcome. Only an accepted reply fills that list from the first
 * action's first return value.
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
import wa.android.crm.commonform.data.AddressListVO;

/**
 * Asks for the addresses one level under a parent ("getLowerLevelAddress"; an empty parent gives
 * the provinces). Replies 0 {addresslist}, empty when the server refused or could not be reached.
 */
public class AddressProvider extends WAVORequester {

	public AddressProvider(BaseActivity context, Handler handler) {
		super(context, handler, 0);
	}

	public void getLowerLevelAddressReferTo(String parentId, String referId) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getLowerLevelAddress");
		action.addPar("parentid", parentId);
		action.addPar("referid", referId);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		// Only the first action's reply is read; a null resActionVO is handled the same way as a
		// refusal.
		WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
		AddressListVO list = new AddressListVO();
		if (res != null && res.flag == 0) {
			// An accepted reply is expected to hold at least one response with one return value,
			// whose "addresslist" map AddressListVO decodes.
			list.setAttributes((Map<?, ?>) ((Map<?, ?>) res.responseList.get(0).returnValue.get(0)).get("addresslist"));
		}
		send(list);
	}

	@Override
	public void onRequestFailed(int code) {
		send(new AddressListVO());
	}

	private void send(AddressListVO list) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("addresslist", list);
		// The message id is the literal 0 here, not a value read back from the superclass.
		handler.sendMessage(makeMessage(0, map));
	}
}
