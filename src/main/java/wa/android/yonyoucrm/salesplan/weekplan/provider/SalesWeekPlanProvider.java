/*
 * Builds four WA00049 actions: the current week plan, the plan history, a submit, and a copy from
 * another week's plan. Each builder hands one action to request with this as the callback.
 * onRequested walks the response actions and sends one Handler message for each action it
 * recognises. A current-plan reply carries a HashMap with "flag" and "planvo", and a history reply
 * carries "historyvos". Submit and copy replies carry no data.
 */
package wa.android.yonyoucrm.salesplan.weekplan.provider;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.weekplan.activity.SalesWeekPlanActivity;
import wa.android.yonyoucrm.salesplan.weekplan.vo.SalesWeekPlanVO;
import wa.android.yonyoucrm.salesplan.weekplan.vo.WeekPlanHistoryVO;

public class SalesWeekPlanProvider extends WAVORequester {

	public SalesWeekPlanProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}
	/**
	 * staffid and weekplanid pick the plan; date and timezone are passed unchanged. The reply
	 * arrives as getWeekPlanList in onRequested.
	 */
	public void getCurrentWeekPlan(FunInfoVO funInfoVO, String staffid,
			String weekplanid, String date, String timezone) {
		// 初始化 ActionVO 并封装参数
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getWeekPlanList"); // 构建WAActionVO，action命名
		actionVO.addPar("staffid", staffid); // staffid 人名ID
		actionVO.addPar("weekplanid", weekplanid); // weekplanid 周销售计划ID
		actionVO.addPar("date", date); // 日期
		actionVO.addPar("timezone", timezone); // 时区
		actionVO.addPar(funInfoVO.getParams("funinfo")); // 功能信息入口

		// 请求 创建请求
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA,
				"WA00049", actionVO, this);
	}
	/**
	 * The history query has no staff or plan id, only date, timezone and funinfo.
	 */
	public void getMoreWeekPlan(FunInfoVO funInfoVO, String date, String timezone) {
		// 初始化 ActionVO 并封装参数
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getWeekPlanHistoryList"); // 构建WAActionVO，action命名
		actionVO.addPar("date", date); // 日期
		actionVO.addPar("timezone", timezone); // 时区
		actionVO.addPar(funInfoVO.getParams("funinfo")); // 功能信息入口

		// 请求 创建请求
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA,
				"WA00049", actionVO, this);
	}

	public void submitWeekPlan(FunInfoVO funInfo, String weekplanid) {
		// 初始化 ActionVO 并封装参数
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("submitWeekPlanList"); // 构建WAActionVO，action命名
		actionVO.addPar("weekplanid", weekplanid); // weekplanid
		actionVO.addPar(funInfo.getParams("funinfo")); // 功能信息入口

		// 请求 创建请求
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA,
				"WA00049", actionVO, this);
	}

	/**
	 * Parameter order differs from the server names: weekplanid is sent as currentweekplanid, and
	 * consultWeekPlanId is sent as consultweekplanid, the plan to copy from.
	 */
	public void submitCopyWeekPlan(FunInfoVO funInfo, String weekplanid,
			String consultWeekPlanId) {
		// 初始化 ActionVO 并封装参数
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("consultAndGeneratingWeekPlan"); // 构建WAActionVO，action命名
		actionVO.addPar("consultweekplanid", consultWeekPlanId); // 销售计划ID（被引用的）
		actionVO.addPar("currentweekplanid", weekplanid); // 当前周销售计划ID
		actionVO.addPar(funInfo.getParams("funinfo")); // 功能信息入口

		// 请求 创建请求
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA,
				"WA00049", actionVO, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo
				.getReqComponentVO("WA00049").actionList;
		// Result codes are SalesWeekPlanActivity's, one per action; REQUEST_FAILED also marks a
		// history parse failure, and -1 a list parse failure.
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();

			// Flag 0 is success. A nonzero flag or a missing response sends REQUEST_FAILED with a
			// description, whatever the action type.
			if (resVO != null && resVO.flag == 0) {
				// 无异常处理
				Message msg = Message.obtain();

				if (actionType.equals("getWeekPlanList")) {
					try {
						msg.what = SalesWeekPlanActivity.GET_CURRENT_WEEK_LIST_OK; // 返回FLAG_OK
						HashMap<String, Object> dataMap = new HashMap<String, Object>();
						dataMap.put("flag", resVO.flag);
						SalesWeekPlanVO planVO = new SalesWeekPlanVO();
						WAResStructVO structVO = resVO.responseList.get(0);
						// Both list replies read the first response struct and its first return
						// value; an empty list or another type throws and lands in the catch.
						HashMap map = (HashMap) structVO.returnValue.get(0);
						planVO.setAttributes((Map) map
								.get("weekplanlist"));
						dataMap.put("planvo", planVO);
						msg.obj = dataMap;
						handler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						handler.sendMessage(msg);
					}
				} else if (actionType
						.equals("getWeekPlanHistoryList")) {
					try {
						msg.what = SalesWeekPlanActivity.GET_MORE_WEEK_LIST_OK; // 返回FLAG_OK
						HashMap<String, Object> dataMap = new HashMap<String, Object>();

						ArrayList<WeekPlanHistoryVO> historyVOs = new ArrayList<WeekPlanHistoryVO>();
						WAResStructVO structVO = resVO.responseList.get(0);
						HashMap map = (HashMap) structVO.returnValue.get(0);
						// The path is weekplanhistorylist, then weekplanhistory, which must be a
						// list of HashMaps. If either key is missing, the null dereference throws,
						// and the catch sends REQUEST_FAILED. An empty list yields an empty
						// historyvos.
						ArrayList<HashMap> weekplanhistorylist = (ArrayList<HashMap>) ((HashMap) map
								.get("weekplanhistorylist"))
								.get("weekplanhistory");
						// Each history map becomes one WeekPlanHistoryVO, kept in server order.
						for (HashMap historyMap : weekplanhistorylist) {
							WeekPlanHistoryVO historyVO = new WeekPlanHistoryVO();
							historyVO.setAttributes(historyMap);
							historyVOs.add(historyVO);
						}
						dataMap.put("historyvos", historyVOs);
						msg.obj = dataMap;
						handler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
						// Reuses the server error code, but with a null obj instead of a
						// description string.
						msg.what = SalesWeekPlanActivity.REQUEST_FAILED;
						handler.sendMessage(msg);
					}
				} else if ("submitWeekPlanList"
						.equals(actionType)) {
					// The message carries no data.
					msg.what = SalesWeekPlanActivity.SUBMIT_OK;
					handler.sendMessage(msg);
				} else if ("consultAndGeneratingWeekPlan"
						.equals(actionType)) {
					// A copy success, like a submit success, carries no obj.
					msg.what = SalesWeekPlanActivity.SUBMIT_COPY_OK;
					handler.sendMessage(msg);
				}

			} else {
				// 请求有异常处理
				String errorDesc;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					// With no response, the text is the action type followed by the noDataReturn
					// string.
					errorDesc = actionType
							+ context.getString(R.string.noDataReturn);
				}
				Message msg = Message.obtain();
				// obj is the description string.
				msg.what = SalesWeekPlanActivity.REQUEST_FAILED;
				msg.obj = errorDesc;
				handler.sendMessage(msg);
			}
		}
	}
}
