/*
 * Sends month-plan requests for subordinate staff and regions to the WA servlet, and turns each
 * returned action into a Handler message for the calling screen. Each public request method builds
 * one named action, adds its parameters and posts it under one shared component id, with this
 * object as the callback. onRequested matches every returned action by its type. A listing answer
 * is parsed into a SubStaffMonthPlanVO, either submit answer yields SUBMIT_OK, and a non-zero flag
 * or a missing result yields REQUEST_FAILED with an error text. Transport failures arrive through
 * onRequestFailed instead.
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
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.monthlyplan.vo.SubStaffMonthPlanVO;

public class SubStaffMonthPlanProvider extends WAVORequester {

    /**
     * Codes placed in Message.what for the parent handler, which tells outcomes apart by them, so
     * they must stay distinct from each other and from the code sent by onRequestFailed.
     */
    public static final int GET_CURRENT_MONTH_LIST_OK = 147;
    public static final int EDIT_OR_NEW_SUCCESS = 369;
    public static final int SUBMIT_OK = 963;
    public static final int REQUEST_FAILED = -753;


    /**
     * Used both to send each request and to find the response component in onRequested, so the two
     * uses must match.
     */
    private static final String componentId = "WA00049";

    public SubStaffMonthPlanProvider(BaseActivity context, Handler parentHandler) {
        super(context, parentHandler, 100);
    }

    /**
     * Requests the staff month plans for the given date and time zone; the answer reaches
     * onRequested as the action type getStaffMonthPlanList. FunInfoVO and ParamItem build the
     * funinfo and paramitemlist parameter groups.
     */
    public void getStaffMonthPlanList(FunInfoVO funInfoVO, String date, String timezone, List<ParamItem> listParamItem) {
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getStaffMonthPlanList");
        actionVO.addPar("date", date);
        actionVO.addPar("timezone", timezone);
        actionVO.addPar(funInfoVO.getParams("funinfo"));
        actionVO.addPar(ParamItem.getListParams("paramitemlist",listParamItem));

        // The target is the configured server address followed by the WA servlet path.
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, componentId, actionVO, this);
    }

    /**
     * Submits the listed subordinate plan ids under the given month plan id; success produces
     * SUBMIT_OK with no payload.
     */
    public void submitStaffMonthPlanList(FunInfoVO funInfoVO, String monthPlanId, List<String> subStaffPlanIdList) {
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("submitStaffMonthPlanList");
        actionVO.addPar("monthplanid", monthPlanId);
        actionVO.addPar("staffmonthplanidlist", subStaffPlanIdList);
        actionVO.addPar(funInfoVO.getParams("funinfo"));
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, componentId, actionVO, this);
    }

    /**
     * Submits region plan ids. Its success message is identical to the one from
     * submitStaffMonthPlanList, so a handler that issued both cannot tell them apart by code.
     */
    public void submitRegionMonthPlanList(FunInfoVO funInfoVO, List<String> regionMonthPlanIdList, List<ParamItem> listParamItem) {
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("submitRegionMonthPlanList");
        actionVO.addPar("regionmonthplanidlist", regionMonthPlanIdList);
        actionVO.addPar(funInfoVO.getParams("funinfo"));
        actionVO.addPar(ParamItem.getListParams("paramitemlist",listParamItem));
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, componentId, actionVO, this);
    }

    @Override
    public void onRequested(WARequestVO vo) {
        // Only this provider's component is read, and each of its actions produces at most one
        // message.
        List<WAReqActionVO> listAction = vo.getReqComponentVO(componentId).actionList;

        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            // A flag of 0 marks success; a null result or any other flag goes to the error branch.
            if (resVO != null && resVO.flag == 0) {
                Message msg = Message.obtain();
                switch (actionType) {
                    case "getStaffMonthPlanList":
                        try {
                            msg.what = GET_CURRENT_MONTH_LIST_OK;
                            // The map holds "flag", always 0 on this path, and "planvo". The plan
                            // is read from the first return value of the first response struct,
                            // under the key staffmonthplanlist.
                            HashMap<String, Object> dataMap = new HashMap<String, Object>();
                            dataMap.put("flag", resVO.flag);
                            SubStaffMonthPlanVO planVO = new SubStaffMonthPlanVO();
                            WAResStructVO structVO = resVO.responseList.get(0);
                            planVO.setAttributes((Map) ((HashMap) structVO.returnValue.get(0)).get("staffmonthplanlist"));
                            dataMap.put("planvo", planVO);
                            msg.obj = dataMap;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg.what = REQUEST_FAILED;
                            handler.sendMessage(msg);
                        }
                        break;
                    case "submitStaffMonthPlanList":
                        msg.what = SUBMIT_OK;
                        handler.sendMessage(msg);
                        break;
                    case "submitRegionMonthPlanList":
                        msg.what = SUBMIT_OK;
                        handler.sendMessage(msg);
                        break;
                    // For an action type not listed above, no message is sent.
                    default:
                        break;
                }
            } else {
                // The error text is the server's desc when a result exists. Otherwise it is the
                // action type followed by the noDataReturn string, for example
                // "getStaffMonthPlanList" plus that resource text.
                String errorDesc = null;
                if (resVO != null) {
                    errorDesc = resVO.desc;
                } else {
                    errorDesc = actionType + context.getString(R.string.noDataReturn);
                }
                Message msg = Message.obtain();
                msg.what = REQUEST_FAILED;
                msg.obj = errorDesc;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onRequestFailed(int httpStatus) {
        // HTTP-level failures use code -10 rather than REQUEST_FAILED, carry the HTTP status in
        // arg1 and set no obj.
        Message msg = makeMessage(-10, null);
        msg.arg1 = httpStatus;
        handler.sendMessage(msg);
    }
}
