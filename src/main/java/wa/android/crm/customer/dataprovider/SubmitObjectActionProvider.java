/*
 * Sends a submitObjectAction request that carries an object id, client id, action type, an object
 * type name, a GPS location group and a funinfo group, and reports the outcome through the
 * Handler. onRequested posts OK for each action that succeeded and gathers all failure texts into
 * one message sent after the loop. When the request itself fails, onRequestFailed posts what -10
 * with the failure code in arg1.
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
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.yonyoucrm.R;

public class SubmitObjectActionProvider extends WAVORequester {

    /**
     * Uses the fixed page id 100.
     */
    public SubmitObjectActionProvider(BaseActivity content, Handler handler) {
        super(content, handler, 100);

    }

    public static final String SUBMIT_APPROVAL = "submitApproval";
    /**
     * Message what codes: OK is 2 and failures are posted with PART_ACTION_FAILED, which is 5;
     * FLAG_PART_ACTION_FAILED (4) is declared but not sent by the shown code.
     */
    public final int OK = 2;
    public final int PART_ACTION_FAILED = 5;
    public final int FLAG_PART_ACTION_FAILED = 4;

    /**
     * objecttype must be a decimal integer string, since Integer.parseInt throws
     * NumberFormatException otherwise, and gpsInfo and funInfo must be non-null.
     */
    public void submitObjectAction(String clientid, String objecttype,
                                   String actiontype, String id, GpsInfoVO gpsInfo, FunInfoVO funInfo) {
        WAReqActionVO actionVO = WAReqActionVO
                .createCommonActionVO("submitObjectAction");
        actionVO.addPar("id", id);
        actionVO.addPar("clientid", clientid);
        actionVO.addPar("actiontype", actiontype);
        String name = "";
        // Maps the numeric type to the name the server receives, for example "2" gives "Lead"; 0
        // and 6 both give "CForm", and any number outside 0–8 leaves the name empty.
        switch (Integer.parseInt(objecttype)) {
            case 0:
                name = "CForm";
                break;
            case 1:
                name = "Customer";
                break;
            case 2:
                name = "Lead";
                break;
            case 3:
                name = "Contact";
                break;
            case 4:
                name = "Bnsopportunity";
                break;
            case 5:
                name = "Action";
                break;
            case 6:
                name = "CForm";
                break;
            case 7:
                name = "ServiceOrder";
                break;
            case 8:
                name = "ReceiptOrder";
                break;
        }
        actionVO.addPar("objecttype", name);

        WAParValueVO paramVO = new WAParValueVO();
        paramVO.addField("jlongitude", gpsInfo.getJlongitude());
        paramVO.addField("helevation", gpsInfo.getHelevation());
        paramVO.addField("wlatitude", gpsInfo.getWlatitude());

        WAParValueList paramListVO = new WAParValueList();
        paramListVO.addItem(paramVO);
        WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup(
                "gpslocation", paramListVO);
        actionVO.addPar(waParameterExt);

        // FunInfoVO values are sent exactly as returned, with no null-to-empty replacement, and
        // subbnstype is always empty.
        WAParValueVO param = new WAParValueVO();
        param.addField("orgid", funInfo.getOrgid());
        param.addField("funcode", funInfo.getFuncode());
        param.addField("bnstype", funInfo.getBnstype());
        param.addField("winid", funInfo.getWinid());
        param.addField("subbnstype", "");

        WAParValueList paramList = new WAParValueList();
        paramList.addItem(param);
        WAParameterExt waParameter = WAParameterExt.newWAParameterGroup(
                "funinfo", paramList);
        actionVO.addPar(waParameter);

        request(CommonServers.getServerAddress(context)
                        + CommonServers.SERVER_SERVLET_WA,
                "WA00049", actionVO, this);
    }

    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo
                .getReqComponentVO("WA00049").actionList;

        // Created once for the whole response, so every OK message and the final failure message
        // share this map instance.
        Map dataMap = new HashMap();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            if (resVO != null && resVO.flag == 0) {
                // Posted once per successful action; the map is still empty at that point.
                handler.sendMessage(makeMessage(OK, dataMap));
            } else {
                String errorDesc;
                if (resVO != null) {
                    errorDesc = resVO.desc;
                } else {
                    errorDesc = actionType
                            + context.getString(R.string.noDataReturn);
                }
                flagpartExceptionvo.getFlagmessageList().add(errorDesc);
            }
        }

        // All failure texts travel in one message, marked with submitApproval set to true so the
        // receiver can tell this provider's failures apart.
        if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
            dataMap.put("flagexception", flagpartExceptionvo);
            dataMap.put(SUBMIT_APPROVAL, true);
            handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
        }
    }

    @Override
    public void onRequestFailed(int code) {
        // what -10 with the failure code in arg1 and no payload.
        Message msg = makeMessage(-10, null);
        msg.arg1 = code;
        handler.sendMessage(msg);
    }
}
