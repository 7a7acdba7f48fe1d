/*
 * Requests the detail of one month plan from the server and reports the outcome to a Handler.
 * getMajorDetaiWithParam builds a single WA00049 action whose type comes from actiontype[0]. The
 * action carries the record id, a row limit, one funinfo entry per FunInfoVO and the extra
 * parameter items. onRequested walks the returned actions and builds a ShowFormDataVO from a
 * successful getMonthPlanDetail reply. It collects parse errors and server errors separately, then
 * sends at most one message, chosen by priority.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.provider;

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
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

public class SalesMonthPlanFormDetailProvider extends WAVORequester {
	/**
	 * Result codes sent with the reply data; unlike the static constant below, these are instance
	 * fields.
	 */
	public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
	public static final int MSG_CHANNEL_FAILED = -1;
	public String[] actiontype;
	private String objectType;
	
	public SalesMonthPlanFormDetailProvider(BaseActivity content, Handler handler){
		super(content, handler, 100);
	}
	
	public SalesMonthPlanFormDetailProvider(BaseActivity content, Handler handler, int msgId){
		super(content, handler, msgId);
	}
	
	/**
	 * Only this constructor sets actiontype. getMajorDetaiWithParam reads actiontype[0], so it
	 * needs an instance built this way, with at least one entry.
	 */
	public SalesMonthPlanFormDetailProvider(BaseActivity content, Handler handler, String[] actiontype,String objectType){
		super(content, handler, 100);
		this.actiontype = actiontype;
		this.objectType = objectType;
	}
	
	/**
	 * 获取主对象 详细信息
	 * 
	 * @param id
	 * @param funInfo
	 * @param paramItemList
	 */
	public void getMajorDetaiWithParam(String id, List<FunInfoVO> funInfo,
			List<ParamItem> paramItemList) {
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actiontype[0]);
		actionVO.addPar("id", id);
		// The row limit is sent as the string 50.
		actionVO.addPar("maxrows", "50");
		// 外层业务详情信息列表
		WAParValueList assistantList = new WAParValueList();
		// Adds one funinfo entry per FunInfoVO, holding org, function code, business type and
		// window id; an empty list sends an empty group.
		for (FunInfoVO fun : funInfo) {
			WAParValueVO taskdetail = new WAParValueVO();
			taskdetail.addField("orgid", fun.getOrgid());
			taskdetail.addField("funcode", fun.getFuncode());
			taskdetail.addField("bnstype", fun.getBnstype());
			taskdetail.addField("winid", fun.getWinid());
			assistantList.addItem(taskdetail);
		}
		WAParameterExt objDetailExt = WAParameterExt.newWAParameterGroup(
				"funinfo", assistantList);
		actionVO.addPar(objDetailExt);

		actionVO.addPar(ParamItem.getListParams("paramitemlist", paramItemList));
		waARequestVO.addWAActionVO("WA00049", actionVO);

		// Goes to the configured server's WA servlet; replies are handled in onRequested.
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waARequestVO);
	}
	
	@Override
	public void onRequested(WARequestVO waRequestVO) {
		List<WAReqActionVO> listAction = waRequestVO.getReqComponentVO("WA00049").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		
		ShowFormDataVO showFormDataVO = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// flag 0 marks a successful action; a missing reply or any other flag counts as a
			// server failure.
			if (resVO != null && resVO.flag == 0) {
				try {
					// Only a "getMonthPlanDetail" action fills showFormDataVO. Any other action that
					// succeeds adds nothing.
					if(action.getActiontype().equals("getMonthPlanDetail")){
						// Reads the first response struct and its first return value. An empty
						// list or a wrong type throws and is recorded as a parse error for this
						// action.
						WAResStructVO structVO = resVO.responseList.get(0);
						Map data = (Map) structVO.returnValue.get(0);
						// If several getMonthPlanDetail actions succeed, the last one wins.
						showFormDataVO = new ShowFormDataVO();
						Map dataM = (Map) data.get("objectdetail");
						showFormDataVO.setAttributes(dataM);
					}
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				String errorDesc = null;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					// With no reply, the description is built from the action type plus a
					// localized no-data text.
					errorDesc = actionType + context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		if (showFormDataVO != null) {
			dataMap.put("showformdata", showFormDataVO);
		}
		// Data takes priority: if showFormDataVO was built, OK is sent even when other actions
		// failed.
		if (dataMap.size() > 0 && dataMap.get("showformdata") != null) {
			handler.sendMessage(makeMessage(OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int requestId) {
		// Sent with code -10 and no data; arg1 carries the failed request id.
		Message msg = makeMessage(-10, null);
		msg.arg1 = requestId;
		handler.sendMessage(msg);
	}

}
