/*
 * One request carries up to three actions under WA00049: the detail, the related-object list, and
 * the action list when CFDetailActivity.editType gives a type for objectType. onRequested walks
 * every action that was sent and files each good reply by its action type into one map. Refusals
 * and unreadable replies go into two separate lists. The caller therefore gets a single message 0
 * even when some parts failed. getRelatedItems sends only the related action and reuses the same
 * reply handling.
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.agentorder.data.ActionListVO;
import wa.android.crm.commonform.activity.CFDetailActivity;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.crm.object.data.ROListDataVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;

/**
 * Asks for a record's detail (actionType[0], reply "objectdetail"), its related object types
 * (actionType[1], reply "relateobjlist") and, for a type that a form edits, the actions on it
 * (getObjectActionList, reply "boactionlist") under component WA00049. Replies message 0 with a
 * map {showformdata, rod, actionlist, [flagexception], [exception]} holding what came back and
 * what failed.
 */
public class CFDetailProvider extends WAVORequester {

	/**
	 * Entry 0 is the detail action and entry 1, which may be null or absent, is the related-object
	 * action. getRelatedItems and related() read entry 1 directly, so they need an array of two or
	 * more with a non-null second entry.
	 */
	private String[] actionType;
	private String objectType;

	public CFDetailProvider(BaseActivity context, Handler handler, String[] actionType, String objectType) {
		super(context, handler, 100);
		this.actionType = actionType;
		this.objectType = objectType;
	}

	public void getCFDetail(String id, List<FunInfoVO> listf, boolean isFunl) {
		WARequestVO vo = new WARequestVO(this);
		WAReqActionVO detail = WAReqActionVO.createCommonActionVO(actionType[0]);
		detail.addPar("id", id);
		detail.addPar("maxrows", "50");
		detail.addPar(FunInfoVO.getListParams("funinfo", listf));
		vo.addWAActionVO("WA00049", detail);
		// A funnel list has no related objects to show.
		if (!isFunl && actionType.length > 1 && actionType[1] != null) {
			vo.addWAActionVO("WA00049", related(id, listf));
		}
		// editType gives null for a type without an edit form. Then no action list is asked for,
		// and "actionlist" stays out of the reply map.
		String[] editType = CFDetailActivity.editType(objectType);
		if (editType != null) {
			WAReqActionVO actions = WAReqActionVO.createCommonActionVO("getObjectActionList");
			actions.addPar("objecttype", editType[0]);
			actions.addPar("id", id);
			actions.addPar(FunInfoVO.getListParams("funinfo", listf));
			vo.addWAActionVO("WA00049", actions);
		}
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, vo);
	}

	public void getRelatedItems(String id, List<FunInfoVO> listf) {
		WARequestVO vo = new WARequestVO(this);
		vo.addWAActionVO("WA00049", related(id, listf));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, vo);
	}

	private WAReqActionVO related(String id, List<FunInfoVO> listf) {
		WAReqActionVO ro = WAReqActionVO.createCommonActionVO(actionType[1]);
		ro.addPar("id", id);
		ro.addPar(FunInfoVO.getListParams("funinfo", listf));
		return ro;
	}

	@Override
	public void onRequested(WARequestVO vo) {
		Map<String, Object> map = new HashMap<String, Object>();
		ExceptionEncapsulationVO exception = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagexception = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : vo.getReqComponentVO("WA00049").actionList) {
			WAResActionVO res = action.resActionVO;
			// A missing reply is reported as the action type followed by the no-data text, so the
			// caller can tell which part is missing. A refusal keeps the server's own desc.
			if (res == null || res.flag != 0) {
				flagexception.getFlagmessageList().add(res == null
						? action.getActiontype() + context.getString(R.string.noDataReturn) : res.desc);
				continue;
			}
			try {
				Map<?, ?> value = (Map<?, ?>) res.responseList.get(0).returnValue.get(0);
				// Any successful action that is neither the detail action nor getObjectActionList
				// is read as the related list. This works because only those three kinds are ever
				// sent.
				if (action.getActiontype().equals(actionType[0])) {
					ShowFormDataVO data = new ShowFormDataVO();
					data.setAttributes((Map<?, ?>) value.get("objectdetail"));
					map.put("showformdata", data);
				} else if (action.getActiontype().equals("getObjectActionList")) {
					ActionListVO actions = new ActionListVO();
					actions.setAttributes((Map<?, ?>) value.get("boactionlist"));
					map.put("actionlist", actions);
				} else {
					ROListDataVO rod = new ROListDataVO();
					rod.setAttributes((Map<?, ?>) value.get("relateobjlist"));
					map.put("rod", rod);
				}
			} catch (RuntimeException e) {
				exception.getMessageList().add(action.getActiontype() + " ");
			}
		}
		// Each list is put into the map only when it is non-empty, so the caller can test for the
		// key alone.
		if (!flagexception.getFlagmessageList().isEmpty()) {
			map.put("flagexception", flagexception);
		}
		if (!exception.getMessageList().isEmpty()) {
			map.put("exception", exception);
		}
		handler.sendMessage(makeMessage(0, map));
	}
}
