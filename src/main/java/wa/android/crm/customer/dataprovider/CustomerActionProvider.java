/*
 * Builds and sends requests for four customer actions: fetching base customer types, converting a
 * potential customer to a formal one, applying to open an account, and fetching the open-account
 * application. Each method adds one action under component WA00049 and posts it to the common WA
 * servlet. onRequested parses each action's first return value into a VO and reports to the
 * handler by message code: 0 for types or a successful application, 3 for the conversion, 58 for
 * account info, and 9 or 10 for failures. A transport failure is reported as -10, with the error
 * code in arg1.
 */
package wa.android.crm.customer.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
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
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.customer.data.BaseCustomTypeListVO;
import wa.android.crm.customer.data.CustomToOfficalVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.util.Constants;
import wa.android.uploadattachment.data.AttachmentShowVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.OpenAccountInfoVO;

public class CustomerActionProvider extends WAVORequester {

	/**
	 * Message codes passed to makeMessage for the handler. OK serves both the type list and a
	 * successful open-account application, so the handler has to tell these apart by the keys in
	 * the data map.
	 */
	public final int OK = 0;
	public static final int MSG_CHANNEL_FAILED = -1;//消息通道错误
	public final int OK_1 = 3;
	public final int PART_ACTION_FAILED = 9;
	public final int FLAG_PART_ACTION_FAILED = 10;

	/**
	 * Action type names. The same strings label each outgoing action and are compared in
	 * onRequested to choose how the response is parsed.
	 */
	private final String baseCustomTypeAction = "getBaseCustomType";//获取基础类型
	private final String toOfficialAction = "changeCustomToOfficial";//变为正式客户
	private final String openAccountAction = "applyingForOpenAccount";//申请开户
	private final String openAccountInfoAction = "getCustomerOpenAccountInfo";//获取我的申请
	
	/**
	 * Passes a default msgId of 100 to WAVORequester.
	 */
	public CustomerActionProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}
	
	public CustomerActionProvider(BaseActivity content, Handler handler,int msgId) {
		super(content, handler, msgId);
	}
	
	/**
	 * 客户首页基础信息
	 * @param condition
	 * @param startline
	 * @param count
	 */
	public void getCustomerType (String condition,String startline,String count,boolean ispaging,int totalcount){
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(baseCustomTypeAction);
		actionVO.addPar("condition", condition);
		actionVO.addPar("startline", startline);
		actionVO.addPar("count", count);
		// The paging flag is sent as "Y" or "N". totalcount is sent as its decimal string, so 25
		// becomes "25".
		if (ispaging) {
			actionVO.addPar("ispaging", "Y");
		}else {
			actionVO.addPar("ispaging", "N");
		}
		
		actionVO.addPar("totalcount", ""+totalcount);
		// The org id comes from Constants for the current context, not from the caller.
		actionVO.addPar("orgid",Constants.getOrgId(context) );
		waRequestVO.addWAActionVO("WA00049", actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA,waRequestVO);
	}
    
	/**
	 * 潜在客户转化正式客户
	 * @param objID
	 * @param id
	 * @param listf
	 * @param gpsInfo
	 */
	public void changeCustomToOfficial (String objID,String id,ArrayList<FunInfoVO> listf,GpsInfoVO gpsInfo){
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(toOfficialAction);
		// The id argument is sent as baseclassid, and objID is sent as id.
		actionVO.addPar("baseclassid", id);
		actionVO.addPar("id", objID);
		actionVO.addPar("clientid", "123");
		
		// GPS coordinates go as a one-row group named gpslocation, so gpsInfo must be non-null.
		WAParValueVO  paramVO = new WAParValueVO ();
		paramVO.addField("jlongitude", gpsInfo.getJlongitude());
		paramVO.addField("helevation", gpsInfo.getHelevation());
		paramVO.addField("wlatitude", gpsInfo.getWlatitude());
		
		WAParValueList paramListVO = new WAParValueList ();
		paramListVO.addItem(paramVO);
		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("gpslocation",paramListVO);
		actionVO.addPar(waParameterExt);
		
		
		// Only the first FunInfoVO is used, so listf must hold at least one element. Its
		// subbnstype is sent under the bnstype key.
		WAParValueVO  funinfoRow = new WAParValueVO ();
		funinfoRow.addField("orgid", listf.get(0).getOrgid());
		funinfoRow.addField("funcode", listf.get(0).getFuncode());
		funinfoRow.addField("bnstype",listf.get(0).getSubbnstype());
		funinfoRow.addField("winid", listf.get(0).getWinid());
		
		WAParValueList funinfoList = new WAParValueList ();
		funinfoList.addItem(funinfoRow);
		WAParameterExt funinfoExt = WAParameterExt.newWAParameterGroup("funinfo",funinfoList);
		actionVO.addPar(funinfoExt);
		
		waRequestVO.addWAActionVO("WA00049", actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA,waRequestVO);
		
	}
	/**
	 * 申请开户
	 * @param objID
	 * @param listf
	 */
	public void createCustomerAccount (String objID,ArrayList<FunInfoVO> listf,ArrayList<AttachmentShowVO> list,String note,List<ParamItem> paramitemlist){
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(openAccountAction);
		actionVO.addPar("id", objID);
		actionVO.addPar("note", note);
		
		// As in changeCustomToOfficial, only listf's first entry is sent, with subbnstype under
		// bnstype.
		WAParValueVO  funinfoRow = new WAParValueVO ();
		funinfoRow.addField("orgid", listf.get(0).getOrgid());
		funinfoRow.addField("funcode", listf.get(0).getFuncode());
		funinfoRow.addField("bnstype",listf.get(0).getSubbnstype());
		funinfoRow.addField("winid", listf.get(0).getWinid());
		
		WAParValueList funinfoList = new WAParValueList ();
		funinfoList.addItem(funinfoRow);
		WAParameterExt funinfoExt = WAParameterExt.newWAParameterGroup("funinfo",funinfoList);
		actionVO.addPar(funinfoExt);
		
		// Attachments are added under imagelist on every call, whatever list holds.
		// AttachmentShowVO builds the parameter.
		actionVO.addPar(AttachmentShowVO.getParams("imagelist", list));
        
		 // The paramitemlist group is built before the null check, but it is attached only when
		 // paramitemlist is non-null.
		 WAParameterExt paramitemExt = ParamItem.getListParams("paramitemlist", paramitemlist);
		 if (paramitemlist != null) {
				actionVO.addPar(paramitemExt);
		}
		 
		waRequestVO.addWAActionVO("WA00049", actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA,waRequestVO);
		
	}
	
	/**
	 *获取我的申请
	 * @param objID
	 * @param funInfoVO
	 * @param paramitemlist
	 */
	public void getCustomerOpenAccountInfo (String objID,FunInfoVO funInfoVO,List<ParamItem> paramitemlist){
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(openAccountInfoAction);
		actionVO.addPar("id", objID);
		
		WAParValueVO  funinfoRow = new WAParValueVO ();
		// Unlike the two methods above, this takes a single FunInfoVO and sends its bnstype, not
		// subbnstype.
		funinfoRow.addField("orgid", funInfoVO.getOrgid());
		funinfoRow.addField("funcode", funInfoVO.getFuncode());
		funinfoRow.addField("bnstype",funInfoVO.getBnstype());
		funinfoRow.addField("winid", funInfoVO.getWinid());
		
		WAParValueList funinfoList = new WAParValueList ();
		funinfoList.addItem(funinfoRow);
		WAParameterExt funinfoExt = WAParameterExt.newWAParameterGroup("funinfo",funinfoList);
		actionVO.addPar(funinfoExt);
		
		 WAParameterExt paramitemExt = ParamItem.getListParams("paramitemlist", paramitemlist);
		 if (paramitemlist != null) {
			 actionVO.addPar(paramitemExt);
		 }
		 
		waRequestVO.addWAActionVO("WA00049", actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA,waRequestVO);
		
	}
	
	@Override
	public void onRequested(WARequestVO vo) {
		// Reads every action of component WA00049. Each request method here adds exactly one
		// action, so a response from them carries one entry.
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00049").actionList;	
		
			// Result VOs, the shared dataMap and two error collectors live across the loop.
			// partExceptionvo gathers parse failures, and flagpartExceptionvo gathers actions the
			// server did not mark as successful.
			Map dataMap = new HashMap<>();	
			
			BaseCustomTypeListVO baseCustomTypeListVO = null;
			CustomToOfficalVO customToOfficalVO= null;
			OpenAccountInfoVO  openAccountInfoVO = null;
			ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
			ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
			
			for (WAReqActionVO action : listAction) {
		    	WAResActionVO resVO = action.resActionVO;
		    	
		    	String actionType = action.getActiontype();
		    	// flag 0 marks success. Any other flag, or a missing response, goes to the else
		    	// branch.
		    	if (resVO != null && resVO.flag == 0) {
		 	    	if (baseCustomTypeAction.equals(actionType)){
		 	    		try {
			    			// Each parsing branch takes the first response's first return value
			    			// and reads its payload under a fixed key. Any exception, such as a
			    			// missing entry or a failed cast, records the action type in
			    			// partExceptionvo instead of propagating.
			    			WAResStructVO structVO = resVO.responseList.get(0);
				            Map<String,Map> data = (Map<String, Map>) structVO.returnValue.get(0);
				            baseCustomTypeListVO = new BaseCustomTypeListVO ();
				            
				            Map dataM = data.get("basecustyplist");	
				            baseCustomTypeListVO.setAttributes(dataM);

				        } catch (Exception e) {
							partExceptionvo.getMessageList().add(actionType + " ");
				        	e.printStackTrace();
						}
	                    
		 	    	}else if (toOfficialAction.equals(actionType)) {
		 	    		try {
			    			WAResStructVO structVO = resVO.responseList.get(0);
				            Map<String,Map> data = (Map<String, Map>) structVO.returnValue.get(0);
				            customToOfficalVO  = new CustomToOfficalVO();
				            
				            Map dataM = data.get("custooffical");	
				            customToOfficalVO.setAttributes(dataM);

				        } catch (Exception e) {
							partExceptionvo.getMessageList().add(actionType + " ");
				        	e.printStackTrace();
						}
					}
		 	    	else if (openAccountAction.equals(actionType)) {
		 	    		//申请开户没有返回数据
		 	    		handler.sendEmptyMessage(OK);
						// Returns right after sending OK, so for this response no later action is
						// examined and no further message is sent.
						return ;
					}else if (openAccountInfoAction.equals(actionType)) {
						try {
			    			WAResStructVO structVO = resVO.responseList.get(0);
				            Map<String,Map> data = (Map<String, Map>) structVO.returnValue.get(0);
				            openAccountInfoVO  = new OpenAccountInfoVO();
				            
				            Map dataM = data.get("openaccountinfo");	
				            openAccountInfoVO.setAttributes(dataM);

				        } catch (Exception e) {
							partExceptionvo.getMessageList().add(actionType + " ");
				        	e.printStackTrace();
						}
					}
				}else {
					// The default description is the action type plus the noDataReturn text. It is
					// replaced by the server's desc. When resVO is null, the resulting
					// NullPointerException is swallowed, so the default stays.
					String errorDesc  = actionType + context.getResources().getString(R.string.noDataReturn);
					try {
						errorDesc = resVO.desc;
			        } catch (Exception e) {
			        }
					flagpartExceptionvo.getFlagmessageList().add(errorDesc);
				}
					
			    // These checks run inside the loop, after each action, and all write into the one
			    // shared dataMap.
			    if (baseCustomTypeListVO != null) {
			    	dataMap.put("basecustyplist", baseCustomTypeListVO);
			    	handler.sendMessage(makeMessage(OK,dataMap));
				}
			  
			    if (openAccountInfoVO != null) {
					dataMap.put("openaccountinfo", openAccountInfoVO);
					// Account info is reported with message code 58 under key "openaccountinfo".
					handler.sendMessage(makeMessage(58,dataMap));
				}
			    
			    // Error messages go out only when no conversion result exists. Flag failures (10)
			    // take precedence over parse failures (9). A type-list or account-info result does
			    // not suppress them, so both kinds of message can be sent for one response.
			    if (customToOfficalVO != null) {
			    	dataMap.put("custooffical", customToOfficalVO);
			    	handler.sendMessage(makeMessage(OK_1,dataMap));
				}else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
					dataMap.put("flagexception", flagpartExceptionvo);
					handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,dataMap));
				}else if (partExceptionvo.getMessageList().size() != 0) {
					dataMap.put("exception", partExceptionvo);
					handler.sendMessage(makeMessage(PART_ACTION_FAILED,dataMap));
				}
					
			}
		}

	@Override
	public void onRequestFailed(int code) {
		// Transport failure: message code -10 with no data, with the failure code carried in arg1.
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
		
	}

	public static int getMsgChannelFailed() {
		return MSG_CHANNEL_FAILED;
	}

	public int getOK() {
		return OK;
	}

	public int getPART_ACTION_FAILED() {
		return PART_ACTION_FAILED;
	}

	public int getFLAG_PART_ACTION_FAILED() {
		return FLAG_PART_ACTION_FAILED;
	}

}
