/*
 * Requests per-object counts of records related to a customer and delivers them to a handler.
 * getRelateObjectListNum sends one action under WA00049 with a funinfo row for each FunInfoVO.
 * onRequested parses the "relateobjectlistnum" payload into a RelateObjectListNumVO and posts it
 * with code 99 under key "rolnum". Failing that, it posts collected server errors with code -99.
 * Transport failures post -10, with the code in arg1.
 */
package wa.android.crm.customer.dataprovider;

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
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.customer.data.RelateObjectListNumVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;

public class CustomerRelateObjectNumProvider extends WAVORequester {
	
	public final int OK = 0;
	public String [] actiontype;
	private String objectType;
	
	//cusrtomobject 客户关联对象
	public CustomerRelateObjectNumProvider(BaseActivity content, Handler handler) {
		super(content, handler,100);
	}
	
	public CustomerRelateObjectNumProvider(BaseActivity content, Handler handler,int msgId) {
		super(content, handler,msgId);
	}
	
	/**
	 * Keeps the caller's action types and object type, and uses msgId 100.
	 */
	public CustomerRelateObjectNumProvider(BaseActivity content, Handler handler, String[] actiontype,String objectType) {
		super(content, handler,100);
		this.actiontype = actiontype;
		this.objectType = objectType;
	}
	
	
	public void getRelateObjectListNum(String type,String id,List<FunInfoVO> list){
		
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getRelateObjectListNum");
		actionVO.addPar("type", type);
		actionVO.addPar("id", id);
		
		WAParValueList funinfoList = new WAParValueList();
		// Each FunInfoVO becomes one row of the funinfo group, so two entries give two rows. An
		// empty list sends a group with no rows, and a null list throws before anything is sent.
		for (FunInfoVO fun : list) {
			WAParValueVO funinfoRow  = new WAParValueVO();
			funinfoRow.addField("orgid", fun.getOrgid());
			funinfoRow.addField("funcode", fun.getFuncode());
			funinfoRow.addField("bnstype", fun.getBnstype());
			funinfoRow.addField("winid", fun.getWinid());
			
			funinfoList.addItem(funinfoRow);
		}
		
		WAParameterExt ROListExt = WAParameterExt.newWAParameterGroup("funinfo",funinfoList);
		actionVO.addPar(ROListExt);
		
		
		waARequestVO.addWAActionVO("WA00049", actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA,waARequestVO);
		
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00049").actionList;	
		
		Map dataMap = new HashMap<>();	
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO ();
		RelateObjectListNumVO rolVO = null;
		
		for (WAReqActionVO action : listAction) {
	    	WAResActionVO resVO = action.resActionVO;
	    	String actionType = action.getActiontype();
	    	if (resVO != null && resVO.flag == 0) {
	    		try {
	    			// Only getRelateObjectListNum responses are parsed. Other successful action
	    			// types pass through without effect.
	    			if (action.getActiontype().equals("getRelateObjectListNum")) {
		    			WAResStructVO structVO = resVO.responseList.get(0);
			            Map<String,Map> data = (Map<String, Map>) structVO.returnValue.get(0);
			            rolVO = new RelateObjectListNumVO ();
			            
			            Map dataM = data.get("relateobjectlistnum");	
			            rolVO.setAttributes(dataM);
			          } 	
				} catch (Exception e) {
					// Parse failures go to the message list. Only flag messages trigger the -99
					// message below, so a parse failure on its own sends nothing to the handler.
					partExceptionvo.getMessageList().add(actionType + " ");
				}
	          }else {
	        	  String errorDesc;
					// The server's desc is used when a response exists. Otherwise the text is the
					// action type followed by the noDataReturn string.
					if (resVO != null) {
						errorDesc = resVO.desc;
					}else {
						errorDesc = actionType + context.getString(R.string.noDataReturn);
					}
					partExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
	   	
	    	if (rolVO != null) {
				dataMap.put("rolnum", rolVO);
			}
			
			// At this point dataMap can hold only "rolnum", so the size check and the null check
			// agree. A parsed result is posted even if errors were also recorded.
			if (dataMap.size() > 0 && dataMap.get("rolnum") != null) {
				handler.sendMessage(makeMessage(99,dataMap));
			}else if (partExceptionvo.getFlagmessageList().size() != 0) {
				dataMap.put("flagexception", partExceptionvo);
				handler.sendMessage(makeMessage(-99,dataMap));
			}
	    }
	

	@Override
	public void onRequestFailed(int code) {
		// Transport failure: code -10 with no data and the failure code in arg1, matching
		// CustomerActionProvider.
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
}
