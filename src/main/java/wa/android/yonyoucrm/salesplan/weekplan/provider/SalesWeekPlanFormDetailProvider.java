/*
 * Requests one detail record under WA00049. The action name comes from actiontype[0], and the
 * parameters are id, a fixed maxrows of 50, a funinfo group and the filter items. onRequested
 * scans every response action and then sends at most one message. Only a getWeekPlanDetail action
 * with flag 0 yields data: its objectdetail map fills a ShowFormDataVO. Parsed data sends OK;
 * otherwise server failures send FLAG_PART_ACTION_FAILED; otherwise parse errors send
 * PART_ACTION_FAILED. A transport failure sends -10 with the code in arg1.
 */
package wa.android.yonyoucrm.salesplan.weekplan.provider;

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
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;

public class SalesWeekPlanFormDetailProvider extends WAVORequester {
	/**
	 * An instance field, used both as the success value of resVO.flag and as the success msg.what.
	 */
	public final int OK = 0; // 成功标志
	public static final int MSG_CHANNEL_FAILED = -1; // 请求失败
	private String objectType; // 对象类型

	public final int PART_ACTION_FAILED = 4; // 返回异常标志
	public final int FLAG_PART_ACTION_FAILED = 5; // 返回异常标志

	/**
	 * Only the four-argument constructor sets this. With the other constructors it stays null, and
	 * getMajorDetaiWithParam then throws a NullPointerException when it reads actiontype[0].
	 */
	public String[] actiontype;// 传入方法名

	public SalesWeekPlanFormDetailProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}

	public SalesWeekPlanFormDetailProvider(BaseActivity content,
			Handler handler, int msgId) {
		super(content, handler, msgId);
	}

	/**
	 * 初始化
	 * 
	 * @param content
	 *            上下文对象
	 */
	public SalesWeekPlanFormDetailProvider(BaseActivity content,
			Handler handler, String[] actiontype, String objectType) {
		super(content, handler, 100);
		this.actiontype = actiontype;
		this.objectType = objectType;
	}

	/**
	 * 获取主要实体
	 * 
	 * @param id
	 *            实体ID
	 * @param list
	 *            功能信息
	 * @param paramItemList
	 *            筛选项
	 * */
	public void getMajorDetaiWithParam(String id, List<FunInfoVO> list,
			List<ParamItem> paramItemList) {
		// Builds its own WARequestVO, unlike the other providers here, which pass a single action
		// to request.
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(actiontype[0]);

		actionVO.addPar("id", id);
		actionVO.addPar("maxrows", "50");

		WAParValueList assistantList = new WAParValueList();
		// Each FunInfoVO adds one item with orgid, funcode, bnstype and winid; an empty list sends
		// an empty funinfo group.
		for (FunInfoVO fun : list) {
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
		actionVO.addPar(ParamItem.getListParams(
				"paramitemlist", paramItemList));
		waARequestVO.addWAActionVO("WA00049", actionVO);

		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waARequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo
				.getReqComponentVO("WA00049").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		// Stays null unless a getWeekPlanDetail action parses; if several such actions succeed,
		// the last one wins.
		ShowFormDataVO showFormDataVO = null;
		// 解析数据
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == OK) {
				try {
					// Data is read only when the action type is getWeekPlanDetail, whatever name
					// actiontype[0] gave the request.
					if (action.getActiontype().equals(
							"getWeekPlanDetail")) {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue
								.get(0);
						showFormDataVO = new ShowFormDataVO();
						Map dataM = data.get("objectdetail");
						showFormDataVO.setAttributes(dataM);
					}

				} catch (Exception e) {
					// Only the action name, with a trailing space, is recorded; the exception
					// itself is just printed.
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				// 请求有异常处理
				String errorDesc;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					errorDesc = actionType
							+ context.getString(R.string.noDataReturn);
				}
				// Server failures are collected, not sent, so that one message can report every
				// failed action together.
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}

		if (showFormDataVO != null) {
			dataMap.put("showformdata", showFormDataVO);// 主要实体
		}

		// Form data wins over any errors. For example, if one action fails with flag 1 and
		// getWeekPlanDetail parses, the handler gets OK and the failure text is dropped.
		if (dataMap.size() > 0
				&& ((dataMap.get("showformdata") != null))) {
			handler.sendMessage(makeMessage(OK, dataMap));// 成功

		} else {
			// 标志位
			if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
				dataMap.put("flagexception", flagpartExceptionvo);// 异常结果
				handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,
						dataMap));// 异常

			} else {
				// 异常处理
				if (partExceptionvo.getMessageList().size() != 0) {
					dataMap.put("exception", partExceptionvo);// 异常结果
					handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));// 异常
				}
			}
		}
	}

	@Override
	public void onRequestFailed(int code) {
		// obj is null, and arg1 carries the failure code passed in.
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
}
