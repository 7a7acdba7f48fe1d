/*
 * Builds one batched request under component WA00049 that fetches an object's detail and,
 * depending on the flags, its related-object list and action list. It then parses the reply into a
 * map that is sent to the handler. getCFDetail packs the same funinfo data into every action it
 * adds, and onRequested matches each returned action by type to decide which value object to fill.
 * The handler receives OK when a detail form was parsed, and otherwise a failure code carrying the
 * collected error messages. getCFDetail reads actiontype, so the provider must be built with the
 * constructor that sets it.
 */
package wa.android.crm.action;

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
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ShowFormDataVO;
import wa.android.yonyoucrm.R;

public class ActionDetailProvider extends WAVORequester
{
	/**
	 * These are the message codes passed to makeMessage: OK when the detail form parsed,
	 * PART_ACTION_FAILED when a returned action failed to parse, and FLAG_PART_ACTION_FAILED when
	 * the server flagged an action or returned nothing for it.
	 */
	public final int OK           = 0;
	public static final int MSG_CHANNEL_FAILED    = -1;
	public final int PART_ACTION_FAILED    = 4;
	public final int FLAG_PART_ACTION_FAILED    = 5;
	private String objectType;
	
	/**
	 * 100 is passed to the base requester as the message id, the same value the three-argument
	 * constructor uses.
	 */
	public ActionDetailProvider(BaseActivity content , Handler handler)
	{
		super(content , handler , 100) ;
	}
	
	public ActionDetailProvider(BaseActivity content , Handler handler, int msgId)
	{
		super(content , handler , msgId) ;
	}
	
	/**
	 * Index 0 is the detail action type and index 1 is the related-object action type. onRequested
	 * compares against both, so two entries are needed whenever the action list is requested.
	 */
	public String[] actiontype;
	
	public ActionDetailProvider(BaseActivity content, Handler handler, String[] actiontype, String objectType)
	{
		super(content , handler , 100) ;
		this.actiontype = actiontype;
		this.objectType = objectType;
	}
	
	/**
	 * Queues the detail action for id with maxrows 50. Unless actiontype[0] is
	 * getPOPSAScheduleDetail, it also queues the object action list, plus the related-object
	 * action when isFunl is false; all of them go into one request. For example, isFunl true with
	 * an ordinary type sends two actions. Each action gets its own funinfo group with one item per
	 * FunInfoVO, so an empty list yields empty groups.
	 */
	public void getCFDetail(String id, List<FunInfoVO> listFuninfo, boolean isFunl) 
	{
		WARequestVO requestVO = new WARequestVO(this);
		
		WAReqActionVO getCFDetailactionVO = WAReqActionVO.createCommonActionVO(actiontype[0]);
		getCFDetailactionVO.addPar("id", id);
		getCFDetailactionVO.addPar("maxrows","50");
		
		WAParValueList funinfo  = new WAParValueList() ;
		
		for(FunInfoVO funInfoVO : listFuninfo)
		{
			WAParValueVO objDetailVO = new WAParValueVO() ;
			
			objDetailVO.addField("orgid", funInfoVO.getOrgid());
			objDetailVO.addField("funcode", funInfoVO.getFuncode());
			objDetailVO.addField("bnstype", funInfoVO.getBnstype());
			objDetailVO.addField("winid", funInfoVO.getWinid());
			
			funinfo.addItem(objDetailVO) ;
		}
		WAParameterExt objDetailExt = WAParameterExt.newWAParameterGroup("funinfo", funinfo) ;
		getCFDetailactionVO.addPar(objDetailExt);
		requestVO.addWAActionVO("WA00049", getCFDetailactionVO);
		
		// Schedule details skip both extra actions, so only the detail action is sent.
		if(!actiontype[0].equals("getPOPSAScheduleDetail")) {
			if(!isFunl) {
				WAReqActionVO getRODetailactionVO = WAReqActionVO.createCommonActionVO(actiontype[1]);
				getRODetailactionVO.addPar("id", id);
				
				// This list is built anew for this action instead of sharing funinfo with the
				// detail action.
				WAParValueList ROfuninfo  = new WAParValueList() ;
				for(FunInfoVO funInfoVO : listFuninfo)
				{
					WAParValueVO objDetailVO = new WAParValueVO() ;
					objDetailVO.addField("orgid", funInfoVO.getOrgid());
					objDetailVO.addField("funcode", funInfoVO.getFuncode());
					objDetailVO.addField("bnstype", funInfoVO.getBnstype());
					objDetailVO.addField("winid", funInfoVO.getWinid());
					ROfuninfo.addItem(objDetailVO) ;
				}
				WAParameterExt ROListExt = WAParameterExt.newWAParameterGroup("funinfo", ROfuninfo) ;
				getRODetailactionVO.addPar(ROListExt);
				requestVO.addWAActionVO("WA00049", getRODetailactionVO);
			}
		
			WAReqActionVO getObjectActionListVO = WAReqActionVO.createCommonActionVO("getObjectActionList");
			getObjectActionListVO.addPar("objecttype","Action");
			getObjectActionListVO.addPar("id", id);
			
			WAParValueList funinfoaction  = new WAParValueList() ;
			
			for(FunInfoVO funInfoVO : listFuninfo)
			{
				WAParValueVO objDetailVO = new WAParValueVO() ;
				
				objDetailVO.addField("orgid", funInfoVO.getOrgid());
				objDetailVO.addField("funcode", funInfoVO.getFuncode());
				objDetailVO.addField("bnstype", funInfoVO.getBnstype());
				objDetailVO.addField("winid", funInfoVO.getWinid());
				
				funinfoaction.addItem(objDetailVO) ;
			}
			WAParameterExt objActionExt = WAParameterExt.newWAParameterGroup("funinfo", funinfoaction) ;
			getObjectActionListVO.addPar(objActionExt);
			requestVO.addWAActionVO("WA00049", getObjectActionListVO);
		}
		
		String url = CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA;

		request(url , requestVO) ;

	}
	
	/**
	 * Defaults isFunl to false, so the related-object action is also sent unless the detail type
	 * is getPOPSAScheduleDetail.
	 */
	public void getCFDetail(String id, List<FunInfoVO> listFuninfo) 
	{
		getCFDetail(id, listFuninfo, false);
	}
	

	@Override
	public void onRequested(WARequestVO requestVO) 
	{
		// Only actions in component WA00049 are read, and each one carries its response in
		// resActionVO.
		List<WAReqActionVO> actionlist = requestVO.getReqComponentVO("WA00049").actionList;
		
		// Parsed value objects are collected here under fixed keys for the handler.
		Map dataMap = new HashMap();
		//解析异常回调数据集合
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		//请求失败回调的异常集合
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		
		ShowFormDataVO showFormData = null;
		ROListDataVO rod = null;
		CFAttachListVO attlist = null;
		ActionListVO actionListVO = null;
		
		
		// Each action is matched by type, and a later action of the same kind overwrites the
		// earlier result.
		for(WAReqActionVO action : actionlist) 
		{
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// A flag of 0 marks success. Any other flag, or a missing response, is recorded as a
			// flagged failure.
			if(null != resVO && resVO.flag == 0)
			{
				try
				{
					// getCFDetail is tested before actiontype[0], so if the two are equal the
					// showformdata section is read, not objectdetail.
					if(action.getActiontype().equals("getCFDetail"))
					{
						WAResStructVO structvo = resVO.responseList.get(0) ;
						// Every branch takes the first struct and its first return value as a map
						// of named sections. A missing index or a wrong type throws and is caught
						// below.
						Map<String,Map> returnValueMap = (Map) structvo.returnValue.get(0)  ;
						showFormData = new ShowFormDataVO();
						Map dataMap1 = returnValueMap.get("showformdata") ;
						showFormData.setAttributes(dataMap1); 
					}
					else if(action.getActiontype().equals("getCFAttachList"))
					{
						WAResStructVO structvo = resVO.responseList.get(0) ;
						Map<String,Map> returnValueMap = (Map) structvo.returnValue.get(0)  ;
						attlist = new CFAttachListVO();
						Map dataMap1 = returnValueMap.get("attendattachlist") ;
						attlist.setAttributes(dataMap1); 
					}
					else if(action.getActiontype().equals(actiontype[0]))
					{
						WAResStructVO structvo = resVO.responseList.get(0) ;
						Map<String,Map> returnValueMap = (Map) structvo.returnValue.get(0)  ;
						showFormData = new ShowFormDataVO();
						Map dataMap1 = returnValueMap.get("objectdetail") ;
						showFormData.setAttributes(dataMap1); 
					}
					else if(action.getActiontype().equals(actiontype[1]))
					{
						WAResStructVO structvo = resVO.responseList.get(0) ;
						Map<String,Map> returnValueMap = (Map) structvo.returnValue.get(0)  ;
						rod = new ROListDataVO();
						Map dataMap1 = returnValueMap.get("relateobjlist") ;
						rod.setAttributes(dataMap1); 
					}
					else if(action.getActiontype().equals("getObjectActionList"))
					{
						WAResStructVO structvo = resVO.responseList.get(0) ;
						Map<String,Map> returnValueMap = (Map) structvo.returnValue.get(0)  ;
						actionListVO = new ActionListVO();
						Map dataMap1 = returnValueMap.get("boactionlist") ;
						actionListVO.setAttributes(dataMap1); 
					}
				}
				catch (Exception e) 
				{
					// A parse error records only the action type, and the remaining actions are
					// still processed.
					partExceptionvo.getMessageList().add(actionType+" ");
					e.printStackTrace();
				}
			}
			else
			{
				String error = "";
				if (null != resVO) 
				{
					error = resVO.desc;
				}
				else 
				{
					// With no response at all, the message is the action type followed by the
					// localized no-data text.
					error = actionType + context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(error);
			}
		}
		
		
		
		if(null != showFormData) 
		{
			dataMap.put("showformdata", showFormData);
		}
		if(null != attlist) 
		{
			dataMap.put("attendattachlist", attlist);
		}
		if(null != rod) 
		{
			dataMap.put("rod", rod);
		}
		if(null != actionListVO) 
		{
			dataMap.put("actionlist", actionListVO);
		}
		// Success depends only on showformdata. For example, if the related objects and action
		// list parsed but the detail failed, no OK message is sent.
		if(dataMap.size() > 0 && null != dataMap.get("showformdata")) 
		{
			handler.sendMessage(makeMessage(OK , dataMap)); 
		}
		else 
		{
			// Flagged failures take precedence, and parse failures are reported only when no
			// action was flagged. Any partial results already in dataMap go along with either
			// message. If neither list has entries, the handler gets no message.
			if (flagpartExceptionvo.getFlagmessageList().size()!= 0) 
			{
				dataMap.put("flagexception", flagpartExceptionvo);
				handler.sendMessage(makeMessage(this.FLAG_PART_ACTION_FAILED, dataMap));
			}
			else if (partExceptionvo.getMessageList().size() != 0) 
			{
				dataMap.put("exception", partExceptionvo);
				handler.sendMessage(makeMessage(this.PART_ACTION_FAILED, dataMap));
			}
		}
	}

	@Override
	public void onRequestFailed(int responseCode) 
	{
		// The failure is reported with code -10, no data, and the response code in arg1.
		Message msg = makeMessage(-10, null) ;
		msg.arg1 = responseCode ;
		handler.sendMessage(msg) ;
	}

}
