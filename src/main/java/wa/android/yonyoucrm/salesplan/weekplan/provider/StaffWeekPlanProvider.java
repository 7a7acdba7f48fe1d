/*
 * Builds two WA00049 requests, a staff plan list for a date and a submit of chosen staff plans.
 * Each request carries one action and a funinfo group built from the FunInfoVO list. onRequested
 * dispatches on each request action's type and reports through makeMessage with fixed what codes.
 */
package wa.android.yonyoucrm.salesplan.weekplan.provider;

import android.os.Handler;
import android.os.Message;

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
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.weekplan.vo.StaffWeekPlanVO;

/**
 * Loads staff weekly plans and submits selected ones. The handler gets 0 with a StaffWeekPlanVO, 2
 * after submit, 1 with the server description (or the no-data text when an action has no
 * response) on either failure, and -1 on a parse failure.
 */
public class StaffWeekPlanProvider extends WAVORequester {

	/**
	 * msgId is handed to WAVORequester unchanged; the replies below use fixed codes 0, 1, 2 and
	 * -1.
	 */
	public StaffWeekPlanProvider(BaseActivity context, Handler handler, int msgId) {

		super(context, handler, msgId);

	}

	/**
	 * Every FunInfoVO adds one funinfo item with orgid, funcode, bnstype and winid; an empty list
	 * sends an empty group.
	 */
	public void getStaffWeekPlanList(List<FunInfoVO> funInfo, String date,
			String timezone) {

		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getStaffWeekPlanList");
		actionVO.addPar("date", date); // 日期
		actionVO.addPar("timezone", timezone); // 时区

		WAParValueList assistantList = new WAParValueList();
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

		waRequestVO.addWAActionVO("WA00049", actionVO);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);

	}

	public void submitStaffWeekPlanList(List<FunInfoVO> funInfo,
			String weekplanid, List<String> staffweekplanidlist) {

		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("submitStaffWeekPlanList");
		actionVO.addPar("weekplanid", weekplanid); // weekplanid
		// The whole id list goes as one parameter; an empty list is still sent.
		actionVO.addPar("staffweekplanidlist",
				staffweekplanidlist); // 员工周计划ID列表

		WAParValueList assistantList = new WAParValueList();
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

		waRequestVO.addWAActionVO("WA00049", actionVO);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);

	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo
				.getReqComponentVO("WA00049").actionList;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			// Dispatch uses the request action's type, so an action with no response still reaches
			// the failure branch.
			if ("getStaffWeekPlanList".equals(action.getActiontype())) {
				// Only flags 0 and 1 and a missing response are handled; any other flag sends no
				// message.
				if (resVO != null && resVO.flag == 0) {
					try {
						// Reads the first action of the list, not the loop's action. These are the
						// same here because each builder adds exactly one action.
						Map map = (Map) listAction.get(0).resActionVO.responseList
								.get(0).returnValue.get(0);
						StaffWeekPlanVO staffWeekPlanVO = new StaffWeekPlanVO();
						staffWeekPlanVO
								.setAttributes((Map) map
										.get("staffweekplanlist"));
						// obj is the StaffWeekPlanVO itself, not a map as in the other providers.
						handler.sendMessage(makeMessage(
								0,
								staffWeekPlanVO));
					} catch (Exception e) {
						Message msg = Message.obtain();
						// Sent when the return value is missing, has another type, or
						// setAttributes throws; obj stays null.
						msg.what = -1;
						handler.sendMessage(msg);
					}

				} else if (resVO == null || resVO.flag == 1) {
					// 请求有异常处理
					String errorDesc;
					if (resVO != null) {
						errorDesc = resVO.desc;
					} else {
						// Unlike the other providers, the text is only the noDataReturn string,
						// with no action name in front.
						errorDesc = context
								.getString(R.string.noDataReturn);
					}
					handler.sendMessage(makeMessage(
							1, errorDesc));
				}
			} else if ("submitStaffWeekPlanList"
					.equals(action.getActiontype())) {
				if (resVO != null && resVO.flag == 0) {
					// A submit success carries no data, so the handler should rely on what alone.
					handler.sendMessage(makeMessage(
							2, null));
				} else if (resVO == null || resVO.flag == 1) {
					// 请求有异常处理
					String errorDesc;
					if (resVO != null) {
						errorDesc = resVO.desc;
					} else {
						errorDesc = context
								.getString(R.string.noDataReturn);
					}
					handler.sendMessage(makeMessage(
							1, errorDesc));
				}
			}
		}

	}

}
