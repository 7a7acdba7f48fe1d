/*
 * Fetches the detail of one work-diary object in a single server request and sorts the per-action
 * replies into one map for the handler. getCFDetail queues up to four actions under the "WA00049"
 * component: the form detail, optionally the related-object list, the action list and the picture
 * list. The first two use the action names held in actiontype. onRequested parses each successful
 * action by its type and gathers failed and unparsable actions separately. It then posts at most
 * one message, whose code depends first on whether form data arrived.
 */
package wa.android.crm.workdiary.provider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.agentorder.data.ActionListVO;
import wa.android.crm.commonform.data.CFAttachListVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.object.data.ROListDataVO;
import wa.android.crm.workdiary.vo.WorkDiaryAttachmentListVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ShowFormDataVO;
import wa.android.yonyoucrm.R;

public class WorkDiaryDetailProvider extends WAVORequester {
	public static final int MSG_CHANNEL_FAILED = -1;
	public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
	/**
	 * Entry 0 names the detail action and entry 1 the related-object list action. getCFDetail
	 * reads entry 0 on every call, so it needs a provider made with the four-argument constructor.
	 */
	public String[] actiontype;
	private String objectType;

	public WorkDiaryDetailProvider(BaseActivity content, Handler handler) {
		// 100 is passed as the message id when none is given.
		super(content, handler, 100);
	}

	public WorkDiaryDetailProvider(BaseActivity content, Handler handler,
			int msgId) {
		super(content, handler, msgId);
	}

	public WorkDiaryDetailProvider(BaseActivity content, Handler handler,
			String[] actiontype, String objectType) {
		super(content, handler, 100);
		this.actiontype = actiontype;
		this.objectType = objectType;
	}

	/**
	 * isFunl true leaves out the related-object list action, so the request carries three actions
	 * instead of four. Each action that takes funinfo gets its own group rebuilt from list; an
	 * empty list sends empty groups.
	 */
	public void getCFDetail(String id, List<FunInfoVO> list, boolean isFunl) {
		WARequestVO waARequestVO = new WARequestVO(this);

		// cfdetail
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO(actiontype[0]);
		actionVO1.addPar("id", id);
		// Asks the server for at most 50 rows.
		actionVO1.addPar("maxrows", "50");
		WAParValueList assistantList = new WAParValueList();
		for (FunInfoVO fun : list) {
			WAParValueVO taskdetail = new WAParValueVO();
			taskdetail.addField("orgid", fun.getOrgid());
			taskdetail.addField("funcode", fun.getFuncode());
			taskdetail.addField("bnstype", fun.getBnstype());
			taskdetail.addField("winid", fun.getWinid());
			assistantList.addItem(taskdetail);
		}
		WAParameterExt objDetailExt = WAParameterExt.newWAParameterGroup(
				"funinfo", assistantList);
		actionVO1.addPar(objDetailExt);
		waARequestVO.addWAActionVO("WA00049", actionVO1);

		// 相关联对象列表
		if (!isFunl) {
			WAReqActionVO actionVO2 = WAReqActionVO
					.createCommonActionVO(actiontype[1]);
			actionVO2.addPar("id", id);
			WAParValueList assistantList2 = new WAParValueList();
			for (FunInfoVO fun : list) {
				WAParValueVO taskdetail = new WAParValueVO();
				taskdetail.addField("orgid", fun.getOrgid());
				taskdetail.addField("funcode", fun.getFuncode());
				taskdetail.addField("bnstype", fun.getBnstype());
				taskdetail.addField("winid", fun.getWinid());
				assistantList2.addItem(taskdetail);
			}
			WAParameterExt ROListExt = WAParameterExt.newWAParameterGroup(
					"funinfo", assistantList2);
			actionVO2.addPar(ROListExt);
			waARequestVO.addWAActionVO("WA00049", actionVO2);
		}

		// 获取动作列表
		WAReqActionVO actionVO3 = WAReqActionVO
				.createCommonActionVO("getWorkDiaryActionList");
		// Marks this action-list request as being for the Action object type.
		actionVO3.addPar("objecttype", "Action");

		actionVO3.addPar("id", id);
		WAParValueList assistantList1 = new WAParValueList();
		for (FunInfoVO fun : list) {
			WAParValueVO taskdetail = new WAParValueVO();
			taskdetail.addField("orgid", fun.getOrgid());
			taskdetail.addField("funcode", fun.getFuncode());
			taskdetail.addField("bnstype", fun.getBnstype());
			taskdetail.addField("winid", fun.getWinid());
			assistantList1.addItem(taskdetail);
		}
		WAParameterExt objDetailExt2 = WAParameterExt.newWAParameterGroup(
				"funinfo", assistantList1);
		actionVO3.addPar(objDetailExt2);
		waARequestVO.addWAActionVO("WA00049", actionVO3);
		
		//图片请求
		WAReqActionVO actionVO4 = WAReqActionVO
				.createCommonActionVO("getWorkDiaryZipPicList");
		actionVO4.addPar("id", id);
		// The picture list needs only the id; its reply is stored under "attachmentListVO".
		waARequestVO.addWAActionVO("WA00049", actionVO4);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waARequestVO);
	}

	/**
	 * Convenience form that always includes the related-object list.
	 */
	public void getCFDetail(String id, List<FunInfoVO> list) {
		getCFDetail(id, list, false);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00049").actionList;
		Map<String, Object> dataMap = new HashMap<String, Object>();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		ShowFormDataVO showFormData = null;
		ROListDataVO rod = null;
		CFAttachListVO attlist = null;
		ActionListVO actionlist = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// An action counts as successful only when it has a response with flag 0. A missing
			// response is reported as the action type plus the no-data text; a non-zero flag is
			// reported with the server's own description.
			if (resVO != null && resVO.flag == 0) {
				try {
					// The fixed action names are tested before the actiontype entries, so an
					// actiontype value equal to one of those names takes the earlier branch.
					// "getCFDetail" and actiontype[0] both fill showFormData, and the later action wins.
					if (action.getActiontype().equals("getCFDetail")) {
						// Each branch reads the first response and its first return value as a map
						// keyed by payload name; an empty list or a failed cast lands in the catch
						// and records this action as unparsable.
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue.get(0);
						showFormData = new ShowFormDataVO();
						Map dataM = data.get("showformdata");
						showFormData.setAttributes(dataM);
					} else if (action.getActiontype().equals("getCFAttachList")) {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue.get(0);
						attlist = new CFAttachListVO();
						Map dataM = data.get("attendattachlist");
						attlist.setAttributes(dataM);
					} else if (action.getActiontype().equals(actiontype[0])) {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue.get(0);
						showFormData = new ShowFormDataVO();
						Map dataM = data.get("objectdetail");
						showFormData.setAttributes(dataM);
					} else if (action.getActiontype().equals(actiontype[1])) {// 相关联对象列表
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue.get(0);
						rod = new ROListDataVO();
						Map dataM = data.get("relateobjlist");
						rod.setAttributes(dataM);
					} else if (action.getActiontype().equals("getWorkDiaryActionList")) {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue.get(0);
						actionlist = new ActionListVO();
						Map dataM = data.get("boactionlist");
						actionlist.setAttributes(dataM);
					} else if (action.getActiontype().equals("getWorkDiaryZipPicList")) {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue.get(0);
						Map dataM = data.get("attachmentlist");
						WorkDiaryAttachmentListVO attachmentListVO = new WorkDiaryAttachmentListVO();
						attachmentListVO.setAttributes(dataM);
						// Stored at once, unlike the other results, which are added after the
						// loop; a later reply of the same type replaces it.
						dataMap.put("attachmentListVO", attachmentListVO);
					}
				} catch (Exception e) {
					// Only the action type, with a trailing space, is recorded for a parse
					// failure.
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}

			} else {
				String errorDesc;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					errorDesc = actionType
							+ context.getString(R.string.noDataReturn); // "没有返回结果"
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}

		}
		// Each result is added only when its action parsed, so a handler must check for the keys
		// it needs.
		if (showFormData != null) {
			dataMap.put("showformdata", showFormData);
		}
		if (attlist != null) {
			dataMap.put("attendattachlist", attlist);
		}
		if (rod != null) {
			dataMap.put("rod", rod);
		}
		if (actionlist != null) {
			dataMap.put("actionlist", actionlist);
		}
		// If form data parsed, OK is sent even when other actions failed, and their errors are not
		// attached. Otherwise flagged failures take precedence over parse failures. Example: the
		// detail returns flag 1 and the picture list succeeds, so the map holds "attachmentListVO"
		// and "flagexception" and the code is 5. If nothing failed but no form data came back, no
		// message is sent.
		if (dataMap.size() > 0 && dataMap.get("showformdata") != null) {
			handler.sendMessage(this.makeMessage(OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(this.makeMessage(FLAG_PART_ACTION_FAILED,
					dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(this.makeMessage(PART_ACTION_FAILED, dataMap));
		}

	}

	@Override
	public void onRequestFailed(int code) {
		// -10 with a null payload marks a request that failed as a whole; the failure code travels
		// in arg1.
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}

}
