/*
 * Three methods each build one action and pass it to send, which posts it to component WA00049.
 * onRequested reads the first action of the reply and chooses the handler message by that action's
 * type. A null or refused result gives FLAG_REQUEST_FAILED; "getCommentList" gives the parsed
 * CommentListVO; "saveComment" gives its OK flag; any other type gives FLAG_DELCOMMENT_OK. One
 * provider can send several actions, and each reply is told apart by its action type.
 */
package wa.android.yonyoucrm.comment;

import android.os.Handler;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

/**
 * The comments of a record (component WA00049): list ("getCommentList", reply {commentlist}),
 * post or reply ("saveComment") and delete ("delComment"). Posts CommentListFragment's FLAG_*
 * codes; a refusal or no connection posts FLAG_REQUEST_FAILED with the text to show.
 */
public class CommentProvider extends WAVORequester {

	public CommentProvider(BaseActivity context, Handler handler) {
		// Message id 100 goes to the parent; the messages this class posts use
		// CommentListFragment's flags instead.
		super(context, handler, 100);
	}

	public void getCommentList(String id, FunInfoVO funInfo) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getCommentList");
		action.addPar("id", id);
		// The single FunInfoVO is sent as a one-item "funinfo" list group.
		action.addPar(funinfo(funInfo));
		send(action);
	}

	public void saveComment(String clientid, String id, String replyid, String content, String score,
			GpsInfoVO gpsInfo, FunInfoVO funInfo, List<ParamItem> paramitemlist) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("saveComment");
		action.addPar("clientid", clientid);
		action.addPar("id", id);
		// replyid, content and score are sent as given, including null.
		action.addPar("replyid", replyid);
		action.addPar("content", content);
		action.addPar("score", score);
		// gpsInfo must not be null, because getParams is called on it; the same holds in
		// delComment.
		action.addPar(gpsInfo.getParams("gpslocation"));
		action.addPar(funinfo(funInfo));
		action.addPar(ParamItem.getListParams("paramitemlist", paramitemlist));
		send(action);
	}

	public void delComment(String clientid, String commentid, GpsInfoVO gpsInfo) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("delComment");
		action.addPar("clientid", clientid);
		// The comment's id goes under the same "id" key that the other actions use for the record.
		action.addPar("id", commentid);
		action.addPar(gpsInfo.getParams("gpslocation"));
		send(action);
	}

	private void send(WAReqActionVO action) {
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, this);
	}

	private static WAParameterExt funinfo(FunInfoVO f) {
		return FunInfoVO.getListParams("funinfo", Collections.singletonList(f));
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAReqActionVO action = vo.getReqComponentVO("WA00049").actionList.get(0);
		WAResActionVO res = action.resActionVO;
		// With no result, the text is the action type followed by the noDataReturn string; for
		// example, "delComment" plus that string.
		if (res == null || res.flag != 0) {
			handler.sendMessage(makeMessage(CommentListFragment.FLAG_REQUEST_FAILED,
					res == null ? action.getActiontype() + context.getString(R.string.noDataReturn) : res.desc));
		} else if ("getCommentList".equals(action.getActiontype())) {
			CommentListVO list = new CommentListVO();
			list.setAttributes((Map<?, ?>) res.responseList.get(0).returnValue.get(0));
			handler.sendMessage(makeMessage(CommentListFragment.FLAG_GETCOMMENTLIST_OK, list));
		} else if ("saveComment".equals(action.getActiontype())) {
			handler.sendMessage(makeMessage(CommentListFragment.FLAG_SAVECOMMENT_OK, null));
		} else {
			handler.sendMessage(makeMessage(CommentListFragment.FLAG_DELCOMMENT_OK, null));
		}
	}

	@Override
	public void onRequestFailed(int code) {
		// The failure code is ignored; the text is always the network_error string.
		handler.sendMessage(makeMessage(CommentListFragment.FLAG_REQUEST_FAILED, context.getString(R.string.network_error)));
	}
}
