/*
 * Builds requests for the getMarketingCamDetail, getMarketingActionList, getMarketingCamChildList,
 * getMarketingCamChildDetail, submitMarketingPic and getPicZipList actions under component
 * "WA00049" and posts them to the servlet address from CommonServers. Most of them attach a
 * "funinfo" group taken from a FunInfoVO, and several add an optional parameter list. Responses
 * come back through onRequested, which walks every action of the component, turns its result into
 * typed objects, and posts one Handler Message per action whose what code tells the screen which
 * result or failure it holds. A screen must handle codes 0–3, 6 and 7 for results and the two
 * public failure codes.
 */
package wa.android.crm.customer.dataprovider;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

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
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.crm.agentorder.data.ActionVO;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.crm.customer.data.ChildVO;
import wa.android.crm.customer.data.PicDetailVO;
import wa.android.libs.commonform.data.AttachmentVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.yonyoucrm.R;

public class MarketingCamDetailProvider extends WAVORequester {
    /**
     * Kept alongside the superclass copy because it is needed for the server address, stored
     * preferences and the localized no-data string.
     */
    private BaseActivity context;
    private final static String GET_MARKETING_CAM_DETAIL = "getMarketingCamDetail";
    private final static String GET_MARKETING_CAM_CHILD_LIST = "getMarketingCamChildList";
    private final static String GET_MARKETING_CAM_CHILD_DETAIL = "getMarketingCamChildDetail";
    private final static String SUBMIT_MARKETING_PIC = "submitMarketingPic";
    private final static String GET_PIC_ZIP_LIST = "getPicZipList";
    /**
     * Used in onRequested to convert the generic map objects in a response into ChildVO, ActionVO
     * and PicDetailVO by writing them to JSON and reading them back.
     */
    private Gson gson;
    /**
     * Message what codes for the two failure kinds: 4 when a successful response could not be
     * parsed, 5 when the server reported a failure or returned nothing; result codes 0–3, 6 and 7
     * are literals in onRequested.
     */
    public static final int PART_ACTION_FAILED = 0x4;
    public static final int FLAG_PART_ACTION_FAILED = 0x5;

    public MarketingCamDetailProvider(BaseActivity context, Handler handler, int idPage) {
        super(context, handler, idPage);
        this.context = context;
        gson = new Gson();
    }

    /**
     * Uses the fixed page id 100 in place of a caller-supplied one.
     */
    public MarketingCamDetailProvider(BaseActivity context, Handler handler) {
        super(context, handler, 100);
        this.context = context;
        gson = new Gson();
    }

    /**
     * Passes -1, so the action-list request is always bundled with the detail request.
     */
    public void getMarketingCamDetail(String objectId, String objectType, FunInfoVO funInfo,
                                      List<ParamItem> paramItem) {
        getMarketingCamDetail(objectId, objectType, funInfo, paramItem, -1);
    }

    /**
     * funInfo must be non-null because its getters are called directly. Only idPage == -1 adds the
     * getMarketingActionList action; any other value sends the detail action alone and onRequested
     * then posts only message 0.
     */
    public void getMarketingCamDetail(String objectId, String objectType, FunInfoVO funInfo,
                                      List<ParamItem> paramItem, int idPage) {
        WARequestVO waARequestVO = new WARequestVO(this);

        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GET_MARKETING_CAM_DETAIL);
        actionVO.addPar("id", objectId);
        actionVO.addPar("objecttype", objectType);
        actionVO.addPar("maxrows", "50");

        // Null FunInfoVO fields become empty strings, so all four keys are always present in the
        // group.
        WAParValueVO paramVO = new WAParValueVO();
        paramVO.addField("orgid", funInfo.getOrgid() == null ? "" : funInfo.getOrgid());
        paramVO.addField("funcode", funInfo.getFuncode() == null ? "" : funInfo.getFuncode());
        paramVO.addField("bnstype", funInfo.getBnstype() == null ? "" : funInfo.getBnstype());
        paramVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo.getWinid());

        WAParValueList paramListVO = new WAParValueList();
        paramListVO.addItem(paramVO);
        // The same group instance is attached to the action-list action below, so both actions
        // carry identical funinfo values.
        WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("funinfo", paramListVO);
        actionVO.addPar(waParameterExt);
        // When getListParams returns null, no paramitemlist group is sent.
        WAParameterExt paramitemlist = ParamItem.getListParams("paramitemlist", paramItem);
        if (paramitemlist != null) {
            actionVO.addPar(paramitemlist);
        }

        // Both actions go into one WARequestVO and so share one round trip; onRequested answers
        // each separately, giving message 0 for the detail and message 3 for the action list.
        waARequestVO.addWAActionVO("WA00049", actionVO);
        if (idPage == -1) {
            WAReqActionVO actionListVO = WAReqActionVO.createCommonActionVO("getMarketingActionList");
            actionListVO.addPar("objecttype", objectType);
            actionListVO.addPar("id", objectId);
            actionListVO.addPar(waParameterExt);
            waARequestVO.addWAActionVO("WA00049", actionListVO);
        }
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waARequestVO);
    }

    /**
     * Sends no object id, only the object type, and adds subbnstype to funinfo. Uses the request
     * overload that takes a component id, a single action and this requester as callback; the
     * parsed list arrives as message 1.
     */
    public void getMarketingCamChildList(String objectType, FunInfoVO funInfo, String subBnsType,
                                         List<ParamItem> paramItem) {
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GET_MARKETING_CAM_CHILD_LIST);
        actionVO.addPar("objecttype", objectType);

        WAParValueVO paramVO = new WAParValueVO();
        paramVO.addField("orgid", funInfo.getOrgid() == null ? "" : funInfo.getOrgid());
        paramVO.addField("funcode", funInfo.getFuncode() == null ? "" : funInfo.getFuncode());
        paramVO.addField("bnstype", funInfo.getBnstype() == null ? "" : funInfo.getBnstype());
        // A null subBnsType is sent as an empty string, as with the other funinfo fields.
        paramVO.addField("subbnstype", (subBnsType == null) ? "" : subBnsType);
        paramVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo.getWinid());

        WAParValueList paramListVO = new WAParValueList();
        paramListVO.addItem(paramVO);
        WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("funinfo", paramListVO);
        actionVO.addPar(waParameterExt);
        WAParameterExt paramitemlist = ParamItem.getListParams("paramitemlist", paramItem);
        if (paramitemlist != null) {
            actionVO.addPar(paramitemlist);
        }

        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", actionVO,
                this);
    }

    /**
     * Like the detail request but with a childtype parameter and no bundled action list; the
     * parsed form arrives as message 2.
     */
    public void getMarketingCamChildDetail(String objectId, String objectType, String childType, FunInfoVO funInfo,
                                           List<ParamItem> paramItem) {
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GET_MARKETING_CAM_CHILD_DETAIL);
        actionVO.addPar("id", objectId);
        actionVO.addPar("objecttype", objectType);
        actionVO.addPar("childtype", childType);

        WAParValueVO paramVO = new WAParValueVO();
        paramVO.addField("orgid", funInfo.getOrgid() == null ? "" : funInfo.getOrgid());
        paramVO.addField("funcode", funInfo.getFuncode() == null ? "" : funInfo.getFuncode());
        paramVO.addField("bnstype", funInfo.getBnstype() == null ? "" : funInfo.getBnstype());
        paramVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo.getWinid());

        WAParValueList paramListVO = new WAParValueList();
        paramListVO.addItem(paramVO);
        WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("funinfo", paramListVO);
        actionVO.addPar(waParameterExt);
        WAParameterExt paramitemlist = ParamItem.getListParams("paramitemlist", paramItem);
        if (paramitemlist != null) {
            actionVO.addPar(paramitemlist);
        }

        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", actionVO,
                this);
    }

    //提交市场照片
    public void submitMarketingPic(String objectId, FunInfoVO funInfo, List<AttachmentVO> photoList) {
        // The piclist group comes from the attachments through ParamItem.getListPic and is left
        // out when that returns null. On success onRequested posts message 6 carrying the server's
        // desc text, not a parsed object.
        WARequestVO waARequestVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(SUBMIT_MARKETING_PIC);
        actionVO.addPar("id", objectId);
        actionVO.addPar("clientid", "1");

        WAParValueVO paramVO = new WAParValueVO();
        paramVO.addField("orgid", funInfo.getOrgid() == null ? "" : funInfo.getOrgid());
        paramVO.addField("funcode", funInfo.getFuncode() == null ? "" : funInfo.getFuncode());
        paramVO.addField("bnstype", funInfo.getBnstype() == null ? "" : funInfo.getBnstype());
        paramVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo.getWinid());

        WAParValueList paramListVO = new WAParValueList();
        paramListVO.addItem(paramVO);
        WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("funinfo", paramListVO);
        actionVO.addPar(waParameterExt);
        WAParameterExt paramitemlist = ParamItem.getListPic("piclist", photoList);
        if (paramitemlist != null) {
            actionVO.addPar(paramitemlist);
        }

        waARequestVO.addWAActionVO("WA00049", actionVO);
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waARequestVO);
    }

    /**
     * Unlike the other builders, funInfo may be null here and every field is then sent empty;
     * elementDataVO must be non-null and its default value holds the attachment ids separated by
     * commas. The parsed file list arrives as message 7.
     */
    public void getMarketingPicZipList(String objectId, FunInfoVO funInfo, ElementDataVO elementDataVO) {
        // User and group ids are read from stored preferences rather than passed in and are sent
        // as usrid and groupid.
        final String usrid = PreferencesUtil.readPreference(context, "USER_ID");
        final String groupId = PreferencesUtil.readPreference(context, "GROUP_ID");

        WARequestVO waARequestVO = new WARequestVO(this);
        WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(GET_PIC_ZIP_LIST);

        actionVO.addPar("id", objectId);
        actionVO.addPar("groupid", groupId);
        actionVO.addPar("usrid", usrid);

        WAParValueVO paramVO = new WAParValueVO();
        paramVO.addField("orgid", funInfo == null ? "" : ((funInfo.getOrgid() == null) ? "" : funInfo.getOrgid()));
        paramVO.addField("funcode", funInfo == null ? "" : ((funInfo.getFuncode() == null) ? "" : funInfo.getFuncode()));
        paramVO.addField("bnstype", funInfo == null ? "" : ((funInfo.getBnstype() == null) ? "" : funInfo.getBnstype()));
        paramVO.addField("winid", funInfo == null ? "" : ((funInfo.getWinid() == null) ? "" : funInfo.getWinid()));

        WAParValueList paramListVO = new WAParValueList();
        paramListVO.addItem(paramVO);
        WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup("funinfo", paramListVO);
        actionVO.addPar(waParameterExt);

        WAParValueList itemVOList = new WAParValueList();
        // Each comma-separated piece becomes one itemlist entry with the same itemkey and type;
        // for example "id1,id2" gives two entries with attachid "id1" and "id2". String.split
        // drops trailing empty pieces, so "id1,id2," also gives two.
        String[] split = elementDataVO.getDefaultValue().split(",");
        for (int i = 0; i < split.length; i++) {
            WAParValueVO itemVO = new WAParValueVO();
            itemVO.addField("itemkey", elementDataVO.getItemKey());
            itemVO.addField("type", elementDataVO.getItemType());
            itemVO.addField("attachid", split[i]);
            itemVOList.addItem(itemVO);
        }
        WAParameterExt itemListExt = WAParameterExt.newWAParameterGroup("itemlist", itemVOList);
        actionVO.addPar(itemListExt);

        waARequestVO.addWAActionVO("WA00049", actionVO);
        request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waARequestVO);
    }

    @Override
    public void onRequested(WARequestVO vo) {
        // Walks every action sent under "WA00049", which may be two when the detail and
        // action-list requests were bundled.
        List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00049").actionList;
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            // The map, both exception holders and all result slots are new for each action, so the
            // messages posted for one action never carry data from another.
            Map dataMap = new HashMap();
            ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
            ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
            ShowFormDataVO objectDetail = null;
            ShowFormDataVO childDetail = null;
            List<ActionVO> actionList = null;
            List<ChildVO> childVOs = null;
            // flag 0 marks success; any other flag, or a missing response, goes to the failure
            // branch below.
            if (resVO != null && resVO.flag == 0) {
                try {
                    if (GET_MARKETING_CAM_DETAIL.equals(actionType)) {
                        WAResStructVO structVO = resVO.responseList.get(0);
                        // Expects the first return value to be a map holding an "objectdetail"
                        // map; an empty list or a value of another type throws, and the catch
                        // below reports it as PART_ACTION_FAILED.
                        Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
                        objectDetail = new ShowFormDataVO();
                        Map dataM = data.get("objectdetail");
                        objectDetail.setAttributes(dataM);
                    } else if (GET_MARKETING_CAM_CHILD_LIST.equals(actionType)) {
                        WAResStructVO structVO = resVO.responseList.get(0);
                        List<Object> data = structVO.returnValue;
                        childVOs = new ArrayList<ChildVO>();
                        for (Object object : data) {
                            // Gson round trip: the generic map is written to JSON and read back as
                            // a ChildVO, so fields are matched by JSON name.
                            String jsonStr = gson.toJson(object);
                            ChildVO childVO = gson.fromJson(jsonStr, ChildVO.class);
                            childVOs.add(childVO);
                        }
                    } else if (GET_MARKETING_CAM_CHILD_DETAIL.equals(actionType)) {
                        WAResStructVO structVO = resVO.responseList.get(0);
                        Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
                        childDetail = new ShowFormDataVO();
                        Map dataM = data.get("objectdetail");
                        childDetail.setAttributes(dataM);
                    } else if (action.getActiontype().equals("getMarketingActionList")) {
                        actionList = new ArrayList<ActionVO>();
                        WAResStructVO structVO = resVO.responseList.get(0);
                        List<Object> data = structVO.returnValue;
                        for (Object object : data) {
                            String jsonStr = gson.toJson(object);
                            ActionVO actionVO = gson.fromJson(jsonStr, ActionVO.class);
                            actionList.add(actionVO);
                        }
                    } else if (SUBMIT_MARKETING_PIC.equals(actionType)) {
                        // Posted here rather than at the end because no result slot is set for
                        // this action, so the chain below sends nothing more unless an exception
                        // was recorded.
                        Message msg = makeMessage(6, resVO.desc);
                        handler.sendMessage(msg);
                    } else if (GET_PIC_ZIP_LIST.equals(actionType)) {
                        List<PicDetailVO> picList = new ArrayList<PicDetailVO>();
                        WAResStructVO structVO = resVO.responseList.get(0);
                        List<Object> returnValue = structVO.returnValue;
                        // A missing or empty return value, or no "FileZiplist" entry, still posts
                        // message 7 with an empty list.
                        if (returnValue != null && returnValue.size() > 0) {
                            Map map = (Map) returnValue.get(0);
                            List list = (List) map.get("FileZiplist");
                            if (list != null) {
                                for (int i = 0; i < list.size(); i++) {
                                    Object object = list.get(i);
                                    String jsonStr = gson.toJson(object);
                                    PicDetailVO picDetailVO = gson.fromJson(jsonStr, PicDetailVO.class);
                                    picList.add(picDetailVO);
                                }
                            }
                        }
                        Message msg = makeMessage(7, picList);
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Any parse failure records the action type followed by a space; the chain
                    // below turns it into a PART_ACTION_FAILED message.
                    partExceptionvo.getMessageList().add(actionType + " ");
                }
            } else {
                String errorDesc;
                if (resVO != null) {
                    errorDesc = resVO.desc;
                } else {
                    // With no response object, the message is the action type followed by the
                    // localized no-data text.
                    errorDesc = actionType + context.getString(R.string.noDataReturn);
                }
                // Server failures go to the flag list, kept apart from parse failures so the
                // screen can tell them apart.
                flagpartExceptionvo.getFlagmessageList().add(errorDesc);
            }
            // At most one message is sent per action, and the first holder that was set wins in
            // this order; a child list is sent even when it is empty.
            if (objectDetail != null) {
                dataMap.put("showformdata", objectDetail);
                handler.sendMessage(makeMessage(0, dataMap));
            } else if (childVOs != null) {
                handler.sendMessage(makeMessage(1, childVOs));
            } else if (childDetail != null) {
                dataMap.put("showformdata", childDetail);
                handler.sendMessage(makeMessage(2, dataMap));
            } else if (actionList != null) {
                dataMap.put("actionlist", actionList);
                handler.sendMessage(makeMessage(3, dataMap));
            } else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
                dataMap.put("flagexception", flagpartExceptionvo);
                handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
            } else if (partExceptionvo.getMessageList().size() != 0) {
                dataMap.put("exception", partExceptionvo);
                handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
            }
        }


    }
}
