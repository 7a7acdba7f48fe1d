/*
 * Sends the getRegionWeekPlanList action under component WA00049 and turns the server's reply into
 * Handler messages. For a getRegionWeekPlanList action with flag 0, the regionweekplanlist map
 * from the first return value fills a RegionSalesWeekPlanVO. The handler then gets
 * GET_CURRENT_WEEK_LIST_OK with a HashMap holding "flag" and "planvo". A parse error sends what -1
 * with no obj. A missing response or a nonzero flag sends REQUEST_FAILED with a description string
 * as obj.
 */
package wa.android.yonyoucrm.salesplan.weekplan.provider;

import android.os.Handler;
import android.os.Message;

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
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.weekplan.vo.RegionSalesWeekPlanVO;

public class RegionSalesWeekPlanProvider extends WAVORequester {

	/**
	 * These are the msg.what values the handler sees; the handler must switch on these constants.
	 */
	public static final int GET_CURRENT_WEEK_LIST_OK = 0x93; // 获取当前周销售计划成功
	public static final int REQUEST_FAILED = -753; // 请求失败
	public static final int SUBMIT_OK = 0x3C3; // 提交成功

	public RegionSalesWeekPlanProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	/**
	 * Date and timezone are passed as given. funInfoVO supplies the funinfo group and
	 * paramItemList supplies the filter items. The reply comes back through onRequested.
	 */
	public void getRegionWeekPlanList(FunInfoVO funInfoVO, String date,
			String timezone, List<ParamItem> paramItemList) {
		// 初始化 ActionVO 并封装参数
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getRegionWeekPlanList"); // 构建WAActionVO，action命名
		actionVO.addPar("date", date); // 日期
		actionVO.addPar("timezone", timezone); // 时区
		actionVO.addPar(funInfoVO.getParams("funinfo")); // 功能信息入口
		actionVO.addPar(ParamItem.getListParams(
				"paramitemlist", paramItemList)); // 筛选项
		// 请求 创建请求
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA,
				"WA00049", actionVO, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo
				.getReqComponentVO("WA00049").actionList;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();

			// Flag 0 counts as success; any other flag, or no response at all, goes to the failure
			// branch below.
			if (resVO != null && resVO.flag == 0) {
				// 无异常处理
				Message msg = Message.obtain();

				// A successful action of any other type sends no message.
				if (actionType.equals("getRegionWeekPlanList")) {
					try {
						msg.what = GET_CURRENT_WEEK_LIST_OK; // 返回FLAG_OK
						HashMap<String, Object> dataMap = new HashMap<String, Object>();
						dataMap.put("flag", resVO.flag);
						RegionSalesWeekPlanVO planVO = new RegionSalesWeekPlanVO();
						WAResStructVO structVO = resVO.responseList.get(0);
						// Expects the first response struct and its first return value to be a
						// HashMap. If either list is empty or a value has another type, get(0) or
						// the cast throws, and the catch below handles it.
						planVO.setAttributes((Map) ((HashMap) structVO.returnValue
								.get(0)).get("regionweekplanlist"));
						dataMap.put("planvo", planVO);
						msg.obj = dataMap;
						handler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
						// msg.what is overwritten with -1, and obj stays null because it is only
						// set after parsing succeeds.
						msg.what = -1;
						handler.sendMessage(msg);
					}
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
				msg.what = REQUEST_FAILED;
				msg.obj = errorDesc;
				handler.sendMessage(msg);
			}
		}
	}
}
