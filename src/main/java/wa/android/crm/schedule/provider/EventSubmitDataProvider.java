/*
 * Sends a save request for a schedule event, either an existing one or a new one, and turns the
 * server's reply into handler messages. Both save methods build one action under component code
 * WA00049. The action carries fixed client parameters, a "gpsinfo" group and the event detail's
 * own parameters, and is posted to the configured server address. onRequested reads the actions
 * back from that same component code and sends one message per action: OK on success,
 * FLAG_PART_ACTION_FAILED with the accumulated error descriptions on failure. The context and
 * handler it uses come from WAVORequester through the constructors.
 */
package wa.android.crm.schedule.provider;

import android.annotation.SuppressLint;
import android.os.Handler;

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
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.schedule.data.EventDetailVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.yonyoucrm.R;

/**
 * 日程事件提交网络请求 Provider
 *
 */

public class EventSubmitDataProvider extends WAVORequester {

	/**
	 * Sends one handler message per returned action, so a reply with several actions produces
	 * several messages. Because dataMap is shared across the loop, a success message sent after a
	 * failed action still carries the "flagexception" entry put there earlier.
	 */
	public void onRequested(WARequestVO requestVO) {
		List<WAReqActionVO> listAction = requestVO
				.getReqComponentVO("WA00049").actionList;

		// Created once per reply, so each failure adds its description to the same list, and every
		// failure message holds all failures seen so far in this reply.
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
       
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;

			String actionType = action.getActiontype();

			// An action counts as succeeded only when it has a response and its flag is 0; a
			// missing response or any non-zero flag is treated as a failure.
			boolean succeeded = (resVO != null && resVO.flag == 0);
			
			if(succeeded)
			{
				handler.sendMessage(this.makeMessage(OK,
						dataMap));
			}
			else
			{
				String errorDesc = "";
				
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					// With no response there is no server description, so the text is the action
					// type followed by the localized "no data returned" string.
					errorDesc = actionType
							+ context.getResources().getString(R.string.noDataReturn);
				}

				flagpartExceptionvo.getFlagmessageList().add(errorDesc);

				if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
					dataMap.put("flagexception", flagpartExceptionvo);
					handler.sendMessage(this.makeMessage(
							FLAG_PART_ACTION_FAILED, dataMap));
				} else if (partExceptionvo.getMessageList().size() != 0) {
					dataMap.put("exception", partExceptionvo);
					handler.sendMessage(this.makeMessage(
							PART_ACTION_FAILED, dataMap));
				}
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void saveOldEventSFA(String eventID,GpsInfoVO gpsInfoVO,EventDetailVO eventDetailVO) {
		
		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(oldEventAction);

		 // An existing event is identified by its id and the ts taken from the detail. The time
		 // zone "08:00", the client id "1" and the repeat-open flag "1" are sent as fixed values.
		 actionVO.addPar("eventid", eventID);
		 actionVO.addPar("timezone", "08:00");
		 actionVO.addPar("ts", eventDetailVO.getTs());
		 actionVO.addPar("maclientid", "1");
		 actionVO.addPar("repeateventopenby", "1");
		
		WAParValueVO paramVO = new WAParValueVO();
		WAParameterExt waParameterExt = new WAParameterExt();
        // A null coordinate is sent as an empty string, so the group always has these three
        // fields.
        paramVO.addField("helevation",gpsInfoVO.getHelevation()==null?"": gpsInfoVO.getHelevation());
        paramVO.addField("jlongitude", gpsInfoVO.getJlongitude()==null ? "" : gpsInfoVO.getJlongitude());
        paramVO.addField("wlatitude", gpsInfoVO.getWlatitude()==null ? "" : gpsInfoVO.getWlatitude());
		// The single field set is wrapped in a one-item list and named "gpsinfo" before being
		// added to the action.
		WAParValueList paramListVO=new WAParValueList();
		paramListVO.addItem(paramVO);
		waParameterExt =waParameterExt.newWAParameterGroup("gpsinfo", paramListVO);
		actionVO.addPar(waParameterExt);
       
		// The event detail's parameters go in after the GPS group.
		actionVO.addPar(eventDetailVO.toParam());
		
		
		// The component code must match the one onRequested reads with getReqComponentVO, or the
		// reply's actions are not found.
		waRequestVO.addWAActionVO(
				"WA00049", actionVO);
		// The target URL is the server address taken from the context with the WA servlet path
		// appended.
		this.request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA,
				waRequestVO);
	}
	
	/**
	 * A new event sends no event id, ts or time zone, only the client id, the GPS group and the
	 * detail parameters.
	 */
	public void saveNewEventSFA(GpsInfoVO gpsInfoVO,EventDetailVO eventDetailVO) {
		WARequestVO waRequestVO = new WARequestVO(this);

		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(newEventAction);

		// The GPS group below is built the same way as in saveOldEventSFA: null coordinates become
		// empty strings.
		actionVO.addPar("maclientid", "1");
		
		WAParValueVO paramVO = new WAParValueVO();
		WAParameterExt waParameterExt = new WAParameterExt();
        paramVO.addField("helevation",gpsInfoVO.getHelevation()==null?"": gpsInfoVO.getHelevation());
        paramVO.addField("jlongitude", gpsInfoVO.getJlongitude()==null ? "" : gpsInfoVO.getJlongitude());
        paramVO.addField("wlatitude", gpsInfoVO.getWlatitude()==null ? "" : gpsInfoVO.getWlatitude());
		WAParValueList paramListVO=new WAParValueList();
		paramListVO.addItem(paramVO);
		waParameterExt =waParameterExt.newWAParameterGroup("gpsinfo", paramListVO);
		actionVO.addPar(waParameterExt);

		actionVO.addPar(eventDetailVO.toParam());
		
		waRequestVO.addWAActionVO(
				"WA00049", actionVO);
		this.request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA,
				waRequestVO);
	}

	/**
	 * 事件提交 Provider 错误代码
	 */
	public static final int MSG_CHANNEL_FAILED = -1;

	/**
	 * These codes are the message "what" values that the handler's receiver tells apart: 6 is
	 * success, 5 is a failure carrying "flagexception", and 4 is a failure carrying "exception".
	 */
	public final int OK = 6;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED=5;
	/**
	 * Action names passed to createCommonActionVO to pick the server-side operation for each save
	 * method.
	 */
	private final String newEventAction = "saveNewEventSFA";
	private final String oldEventAction = "saveOldEventSFA";

	/**
	 * Passes 100 as the index to the superclass when the caller gives none.
	 */
	public EventSubmitDataProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public EventSubmitDataProvider(BaseActivity context, Handler handler,
			int index) {
		super(context, handler, index);
	}

}
