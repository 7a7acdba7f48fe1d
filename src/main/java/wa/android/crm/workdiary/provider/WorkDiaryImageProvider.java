/*
 * Sends a work diary's edited photos to the server, or fetches its photo list, each as a single
 * action under the "WA00049" component, and reports the outcome to the handler. Both public
 * methods share onRequested, which matches each reply against the action names held in the two
 * constants.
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
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.workdiary.vo.WorkDiaryAttachmentListVO;
import wa.android.libs.commonform.data.WorkDiaryAttachmentVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.yonyoucrm.R;

/**
 * 工作日志照片修改
 * 
 */
public class WorkDiaryImageProvider extends WAVORequester {

	public WorkDiaryImageProvider(BaseActivity context, Handler handler, int msgId) {
		super(context, handler, msgId);
	}

	private static final String SUBMIT_WORK_DIARY_PIC = "submitWorkDiaryPic";
	private static final String GET_WORK_DIARY_ZIP_PIC = "getWorkDiaryZipPicList";

	/**
	 * Each attachment contributes its file id, content and file name to the "filelist" group; a
	 * null list still sends the action, with an empty group.
	 */
	public void submitWorkDiaryPic(String objectId,
			List<WorkDiaryAttachmentVO> attachmentVOList) {
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO(SUBMIT_WORK_DIARY_PIC);
		actionVO1.addPar("id", objectId);
		WAParValueList assistantList = new WAParValueList();
		if(attachmentVOList != null){
			for (WorkDiaryAttachmentVO attvo : attachmentVOList) {
				WAParValueVO taskdetail = new WAParValueVO();
				taskdetail.addField("fileid", attvo.getFileid());
				taskdetail.addField("content", attvo.getContent());
				taskdetail.addField("filename", attvo.getFilename());
				assistantList.addItem(taskdetail);
			}
		}
		
		WAParameterExt waExt = WAParameterExt.newWAParameterGroup("filelist",
				assistantList);
		actionVO1.addPar(waExt);
		waARequestVO.addWAActionVO("WA00049", actionVO1);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waARequestVO);
	}

	public void getWorkDiaryZipPic(String objectId) {
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO1 = WAReqActionVO
				.createCommonActionVO(GET_WORK_DIARY_ZIP_PIC);
		actionVO1.addPar("id", objectId);
		waARequestVO.addWAActionVO("WA00049", actionVO1);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waARequestVO);

	}
	
	/**
	 * Successful actions post to the handler: 700 carries the picture list under
	 * "attachmentListVO", and 701 carries the shared map. Failed actions then post 5 with
	 * "flagexception", or else unparsable ones 4 with "exception".
	 */
	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00049").actionList;
		Map<String, Object> dataMap = new HashMap<String, Object>();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		// Success messages are posted inside the loop as each action is handled. Any failure
		// summary after the loop arrives as a separate, later message.
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				try {
					// Read before the type test, so an empty response list fails either action
					// type and is recorded with the data-read-error text.
					WAResStructVO structVO = resVO.responseList.get(0);
					if(actionType.equals(GET_WORK_DIARY_ZIP_PIC)){
						Map<String, Map> data = (Map) structVO.returnValue.get(0);
						Map dataM = data.get("attachmentlist");
						WorkDiaryAttachmentListVO attachmentListVO =new WorkDiaryAttachmentListVO();
						attachmentListVO.setAttributes(dataM);
						dataMap.put("attachmentListVO", attachmentListVO);
						// The same dataMap object goes into every message from this call, so keys
						// added after this send, such as "flagexception", also appear in the map
						// the handler already holds.
						handler.sendMessage(this.makeMessage(700, dataMap));
					}else if(actionType.equals(SUBMIT_WORK_DIARY_PIC)){
						// A successful submit carries no payload of its own; the map is empty
						// unless another action in the same reply filled it.
						handler.sendMessage(this.makeMessage(701, dataMap));
					}
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(
							actionType + context.getResources().getString(R.string.dataReadError));
					e.printStackTrace();
				}

			} else {
				String errorDesc;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					errorDesc = actionType
							+ context.getResources().getString(R.string.noDataReturn); // "没有返回结果"
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}

		}
		// A successful action whose type matches neither constant posts nothing, so with no
		// failures such a reply sends no message at all.
		if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(this.makeMessage(5, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(this.makeMessage(4, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int code) {
		// -10 marks a request that failed as a whole, with the failure code in arg1 and no
		// payload.
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}

}
