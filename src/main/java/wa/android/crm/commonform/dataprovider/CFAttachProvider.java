/*
 * Builds one "getCFAttachment" action from the file id, download flag and type, and sends it
 * through WAVORequester to the server's servlet address. The base class calls onRequested or
 * onRequestFailed on the main thread. Both paths end in exactly one handler message: 2 with the
 * attachment map, or 1 with a text for the user.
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
import wa.android.crm.commonform.data.Attachment;
import wa.android.yonyoucrm.R;

/**
 * Downloads one attachment by its file id ("getCFAttachment"). Replies 2 {attment: Attachment};
 * 1 with the message to show when the server refused or could not be reached.
 */
public class CFAttachProvider extends WAVORequester {

	/**
	 * The same id is used both to send the action and to find its reply in onRequested, so the two
	 * must stay equal.
	 */
	protected String componentId = "WA00049";
	protected String actionType = "getCFAttachment";

	public CFAttachProvider(BaseActivity context, Handler handler) {
		super(context, handler, 2);
	}

	public void getCFAttachment(String fileid, String downflag, String type) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(actionType);
		action.addPar("fileid", fileid);
		action.addPar("downflag", downflag);
		action.addPar("type", type);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, componentId, action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		// getCFAttachment sends a single action, so the first entry of the component's action list
		// is its reply.
		WAResActionVO res = vo.getReqComponentVO(componentId).actionList.get(0).resActionVO;
		if (res == null || res.flag != 0) {
			handler.sendMessage(makeMessage(1, res == null ? context.getString(R.string.noDataReturn) : res.desc));
			return;
		}
		Attachment attachment = new Attachment();
		// Expects the first return value to be a map whose "attachment" entry is itself a map.
		// That inner map fills the Attachment.
		attachment.setAttributes((Map<?, ?>) ((Map<?, ?>) res.responseList.get(0).returnValue.get(0)).get("attachment"));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("attment", attachment);
		handler.sendMessage(makeMessage(2, map));
	}

	@Override
	public void onRequestFailed(int code) {
		// Replaces the base's -10 message. A network failure reaches the screen as message 1 with
		// a text, the same message as a server refusal.
		handler.sendMessage(makeMessage(1, context.getString(R.string.network_error)));
	}
}
