/*
 * Builds the month-plan requests and turns the server replies into Handler messages. Four public
 * methods each send one WA00049 action: load the current month's plan, load the history of past
 * plans, submit the current plan, and generate the current plan from a past one. onRequested
 * dispatches on the type of each returned action. It parses the two list replies into value
 * objects placed in a map and sends one message per action. Failures become REQUEST_FAILED
 * messages.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.provider;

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
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.monthlyplan.vo.MonthPlanHistoryListVO;
import wa.android.yonyoucrm.salesplan.monthlyplan.vo.SalesMonthPlanVO;

/**
 * 获取销售月计划或参照过去月计划
 */

public class SalesMonthPlanProvider extends WAVORequester {
    // 获取本月月计划成功
    public static final int GET_CURRENT_MONTH_LIST_OK = 147;
    // 获取过去月计划列表成功
    public static final int GET_MORE_MONTH_LIST_OK = 258;
    // 参照 或 提交 月计划  成功
    public static final int CONSULT_OK = 963;
    // 编辑或新建月计划成功
    public static final int EDIT_OR_NEW_SUCCESS = 369;
    // 请求失败
    public static final int REQUEST_FAILED = -753;
    // 提交月计划成功
    public static final int SUBMIT_OK = 963;

    public SalesMonthPlanProvider(BaseActivity context, Handler handler) {
        super(context, handler, 100);
    }

    /**
     * 获取当前月计划
     *
     * @param date 时间
     * @param funInfoVO  list相关参数
     */
    public void getCurrentMonthPlan(FunInfoVO funInfoVO,String staffId, String monthPlanId, String date, String timezone) {
        // 获取月计划列表状态的承载类
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getMonthPlanList");
        actionVO.addPar("staffid", staffId);
        actionVO.addPar("monthplanid", monthPlanId);
        actionVO.addPar("date", date);
        actionVO.addPar("timezone", timezone);
        actionVO.addPar(funInfoVO.getParams("funinfo"));
        // onRequested looks the reply actions up under this same WA00049 code.
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", actionVO, this);
    }

    /**
     * 获取过去月计划
     *
     * @param date 时间
     * @param funInfoVO  list相关参数
     */
    public void getMoreMonthPlan(FunInfoVO funInfoVO, String date, String timezone) {
        // 获取过去月计划列表状态的承载类
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getMonthPlanHistoryList");
        // Unlike getCurrentMonthPlan, no staff or plan id is sent; the history is chosen by date,
        // timezone and funinfo.
        actionVO.addPar("date", date);
        actionVO.addPar("timezone", timezone);
        actionVO.addPar(funInfoVO.getParams("funinfo"));
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", actionVO, this);
    }

    /**
     * 提交当前月计划
     *
     * @param funInfo    ListParams
     * @param monthPlanId 当前月计划id
     */
    public void submitMonthPlan(FunInfoVO funInfo, String monthPlanId) {
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("submitMonthPlanList");
        // Only the plan id and funinfo are sent; the reply is answered with just the SUBMIT_OK
        // code.
        actionVO.addPar("monthplanid", monthPlanId);
        actionVO.addPar(funInfo.getParams("funinfo"));
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", actionVO, this);
    }

    /**
     * 参照历史月计划/或上月计划
     *
     * @param funInfo    ListParams
     * @param consultMonthPlanId 历史月计划id
     * @param curMonthPlanId     当前月id
     */
    public void consultAndGeneratingMonthPlan(FunInfoVO funInfo, String consultMonthPlanId, String curMonthPlanId) {
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("consultAndGeneratingMonthPlan");
        // Source is the past plan to copy from, and target is the current month's plan; the
        // history fragment may pass an empty target id when its host does not supply one.
        actionVO.addPar("consultmonthplanid", consultMonthPlanId);
        actionVO.addPar("currentmonthplanid", curMonthPlanId);
        actionVO.addPar(funInfo.getParams("funinfo"));
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", actionVO, this);
    }

    @Override
    public void onRequested(WARequestVO waRequestVO) {
        List<WAReqActionVO> listAction = waRequestVO.getReqComponentVO("WA00049").actionList;
        // Each returned action is handled on its own, so a reply with several actions sends
        // several messages.
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            // flag 0 is success; a null reply or any other flag goes to the failure branch below.
            if (resVO != null && resVO.flag == 0) {
                Message msg;
                // Action types not listed below send no message, even when they succeed.
                switch (actionType) {
                    case "getMonthPlanList":
                        try {
                            msg = Message.obtain();
                            msg.what = GET_CURRENT_MONTH_LIST_OK;
                            HashMap<String, Object> dataMap = new HashMap<>();
                            // This is always 0 here, since this branch runs only for flag 0.
                            dataMap.put("flag", resVO.flag);
                            SalesMonthPlanVO planVO = new SalesMonthPlanVO();
                            // 获取第一行数据
                            WAResStructVO structVO = resVO.responseList.get(0);
                            // Only the first return value of the first response struct is read. An
                            // empty list or a value that is not a HashMap throws and is reported
                            // as REQUEST_FAILED.
                            HashMap<String, Object> map = (HashMap<String, Object>) structVO.returnValue.get(0);
                            // The plan attributes sit under the monthplanlist key; receivers read
                            // the result under planvo.
                            planVO.setAttributes((Map) map.get("monthplanlist"));
                            dataMap.put("planvo", planVO);
                            msg.obj = dataMap;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // This failure message carries no description in obj, unlike the
                            // flag-failure branch.
                            msg = Message.obtain();
                            msg.what = REQUEST_FAILED;
                            handler.sendMessage(msg);
                        }

                        break;
                    case "getMonthPlanHistoryList":
                        try {
                            msg = Message.obtain();
                            msg.what = GET_MORE_MONTH_LIST_OK;
                            HashMap<String, Object> dataMap = new HashMap<>();
                            MonthPlanHistoryListVO historyListVO = new MonthPlanHistoryListVO();
                            // 获取第一行数据
                            WAResStructVO structVO = resVO.responseList.get(0);
                            HashMap<String, Object> map = (HashMap<String, Object>) structVO.returnValue.get(0);
                            // History entries sit under monthplanhistorylist and are passed on
                            // under historyvos, the key the history fragment reads.
                            historyListVO.setAttributes((Map) map.get("monthplanhistorylist"));
                            dataMap.put("historyvos", historyListVO);
                            msg.obj = dataMap;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg = Message.obtain();
                            msg.what = REQUEST_FAILED;
                            handler.sendMessage(msg);
                        }

                        break;
                    case "submitMonthPlanList":
                        msg = Message.obtain();
                        // SUBMIT_OK has the same value, 963, as CONSULT_OK, so a receiver cannot
                        // tell a submit reply from a consult reply by the code alone.
                        msg.what = SUBMIT_OK;
                        handler.sendMessage(msg);
                        break;
                    case "consultAndGeneratingMonthPlan":
                        msg = Message.obtain();
                        // No reply data is parsed; only the code is sent.
                        msg.what = CONSULT_OK;
                        handler.sendMessage(msg);
                        break;
                }
            } else {
                String errorDesc = null;
                if (resVO != null) {
                    errorDesc = resVO.desc;
                } else {
                    // With no reply object, the description is the action type followed by a
                    // localized no-data text.
                    errorDesc = actionType + context.getString(R.string.noDataReturn);
                }
                Message msg = Message.obtain();
                msg.what = REQUEST_FAILED;
                // The description string is the obj that the history fragment shows in a toast.
                msg.obj = errorDesc;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onRequestFailed(int requestId) {
        // Code -10 is not one of the constants above, so the history fragment's handler only
        // closes its loading dialog for it; arg1 holds the request id.
        Message msg = makeMessage(-10, null);
        msg.arg1 = requestId;
        handler.sendMessage(msg);
    }
}
