/*
 * Builds attachment requests for the server servlet and turns the replies into value objects
 * posted to the handler. Each of the three request methods wraps one action under component
 * "WA00049" and sends it to the server address plus servlet path. onRequested then walks that
 * component's actions. Failed flags and exceptions from every action are collected into one shared
 * exception object stored under "flagexception". The handler gets code 0 (zip list), 1 (single
 * attachment), 3 (approval list) or 4 (errors only).
 */
package wa.android.task.provider;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.module.v63task.R;
import wa.android.task.data.AttachmentDetailSupplementVO;
import wa.android.task.data.AttachmentZipListVO;

/**
 * 获取所有图片,单张图片
 */
public class GetPicProvider extends WAVORequester {

	public GetPicProvider(BaseActivity context, Handler handler, int msgCODE) {
		super(context, handler, msgCODE);
	}
	public GetPicProvider(BaseActivity context, Handler handler) {
		// Uses 100 as the message code when none is given.
		super(context, handler, 100);
	}

	/**
	 * Parameter items are flattened by ParamItem.getListParams under the key "paramitemlist"; the
	 * reply is read from "attachmentziplist".
	 */
	public void getZipAttachment(List<String> fileidlist, String downflag, List<ParamItem> paramItemList) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getZipAttachment");
		actionVO.addPar("fileidlist", fileidlist);
		actionVO.addPar("downflag", downflag);
		actionVO.addPar(ParamItem.getListParams("paramitemlist", paramItemList));
		waRequestVO.addWAActionVO("WA00049", actionVO);
		// The reply comes back through onRequested, which reads the same component code "WA00049",
		// so the two codes must match.
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	/**
	 * The reply is parsed from the "attachmentdetail" map into one detail object.
	 */
	public void getAttachment(String fileid, String downflag, String type) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getAttachment");
		actionVO.addPar("fileid", fileid);
		actionVO.addPar("downflag", downflag);
		actionVO.addPar("type", type);
		waRequestVO.addWAActionVO("WA00049", actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}
	
	/**
	 * 任务审批，查询流程下附件
	 */
	public void getAttachmentForApprove(String taskid,String statuskey,String statuscode,String filefield) {
		// The result is not merged into the shared data map; onRequested sends it straight away
		// with code 3.
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getAttachmentForApprove");
		actionVO.addPar("taskid", taskid);
		actionVO.addPar("statuskey", statuskey);
		actionVO.addPar("statuscode", statuscode);
		actionVO.addPar("filefield", filefield);
		waRequestVO.addWAActionVO("WA00049", actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}


	@SuppressWarnings("unchecked")
	@Override
	public void onRequested(WARequestVO vo) {
		// Only actions under "WA00049" are read; any other components in the reply are ignored.
		Iterator tIterator = vo.getReqComponentVO("WA00049").actionList.iterator();
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		AttachmentZipListVO attachmentZipListVO = null;
		AttachmentDetailSupplementVO attVO = null;

		while (tIterator.hasNext()) {
			WAReqActionVO reqActionVO = (WAReqActionVO) tIterator.next();
			WAResActionVO resVO = reqActionVO.resActionVO;
			String actiontype = reqActionVO.getActiontype();

			try {
				// A nonzero flag records the server's description and skips to the next action, so
				// later actions are still handled.
				if (resVO.flag != 0) {
					String error = "";
					if (resVO != null) {
						error = resVO.desc;
					} else {
						error = actiontype + context.getResources().getString(R.string.noDataReturn);
					}
					flagpartExceptionvo.getFlagmessageList().add(error);
					continue;
				}

				// Only the first response struct and its first return value are read.
				WAResStructVO wAResStructVO = resVO.responseList.get(0);
				Map<String, Map> maps = (Map) wAResStructVO.returnValue.get(0);

				if ("getZipAttachment".equals(actiontype)) {   //获取压缩包
					attachmentZipListVO = new AttachmentZipListVO();
					attachmentZipListVO.setAttributes(maps.get("attachmentziplist"));
				} else if ("getAttachment".equals(actiontype)) {   //获取 一张图片   attachment
					attVO = new AttachmentDetailSupplementVO();
					attVO.setAttributes(maps.get("attachmentdetail"));
				}else if("getAttachmentForApprove".equals(actiontype)){  //任务审批，查询流程下附件
					// An exception in this loop is caught below and its message is recorded, just
					// like a failed flag.
					ArrayList<Map> attlistMap = (ArrayList<Map>) maps.get("attachList");
					ArrayList<AttachmentDetailSupplementVO> attVOs = new ArrayList<AttachmentDetailSupplementVO>();
					for (Map map : attlistMap) {
						AttachmentDetailSupplementVO att_vo = new AttachmentDetailSupplementVO();
						att_vo.setAttributes(map);
						attVOs.add(att_vo);
					}
					// Sent once for each approval action, with or without errors from the other
					// actions.
					handler.sendMessage(makeMessage(3,attVOs));
					
				}

			} catch (Exception e) {
				flagpartExceptionvo.getFlagmessageList().add(e.getMessage());
			}
		}
		// If two actions of the same type succeed, the later one overwrites the earlier one, so
		// only the last is kept.
		if (attachmentZipListVO != null) {
			dataMap.put("attachmentlist", attachmentZipListVO);
		}
		if (attVO != null) {
			dataMap.put("attachment", attVO);
		}

		// Example: a zip list succeeds and another action fails, so code 0 is sent with
		// "attachmentlist" and a "flagexception" holding one message.
		if (dataMap.size() > 0) {
			if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
				dataMap.put("flagexception", flagpartExceptionvo);
			}
			// The zip list takes priority; a single attachment that also parsed stays in the map
			// but is sent under code 0.
			if (dataMap.get("attachmentlist") != null) {
				handler.sendMessage(makeMessage(0, dataMap));
			} else if (dataMap.get("attachment") != null) {
				handler.sendMessage(makeMessage(1, dataMap));
			}
		} else {
			// If nothing parsed and there are no errors, as when only an approval action ran, no
			// further message is sent.
			if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
				dataMap.put("flagexception", flagpartExceptionvo);
				handler.sendMessage(makeMessage(4, dataMap));
			}
		}
	}

	@Override
	public void onRequestFailed(int errorCode) {
		// Adds nothing and leaves failure handling to the base requester.
		super.onRequestFailed(errorCode);
	}

}
