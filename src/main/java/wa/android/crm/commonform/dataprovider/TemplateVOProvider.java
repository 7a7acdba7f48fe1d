package wa.android.crm.commonform.dataprovider;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.libs.commonform.data.TemplateActionVO;
import wa.android.libs.commonform.data.TemplateComponentVO;
import wa.android.libs.commonform.data.TemplateVO;

/**
 * Loads a form: sends the template action and the init-data action together. Replies 3 with the
 * TemplateVO, then 0 with the init values (item key to value), or 5 {flagexception} when an
 * action is refused.
 */
public class TemplateVOProvider extends WAVORequester {

	/** Whether the form has body lines (the multi-line forms). */
	public boolean ismutilline;

	public TemplateVOProvider(BaseActivity context, Handler handler) {
		super(context, handler, 3);
	}

	/** id: the record to load, or null for the ids the actions hold. */
	public void requestTemplate(TemplateComponentVO templatevo, String id) {
		requestTemplate(templatevo, id, null);
	}

	public void requestTemplate(TemplateComponentVO templatevo, String id, ArrayList<ParamItem> paramItems) {
		WARequestVO vo = new WARequestVO(this);
		for (TemplateActionVO ta : templatevo.getActionList()) {
			WAReqActionVO action = WAReqActionVO.createCommonActionVO(ta.getActionType());
			if (ta.getObjecttype() != null) {
				action.addPar("objecttype", ta.getObjecttype());
			}
			if (id != null || ta.getId() != null) {
				action.addPar("id", id != null ? id : ta.getId());
			}
			if (ta.getFunInfo() != null) {
				action.addPar(ta.getFunInfo().getParams("funinfo"));
			}
			action.addPar("ismutilline", ismutilline ? "Y" : "N");
			if (paramItems != null) {
				action.addPar(ParamItem.getListParams("paramitemlist", paramItems));
			}
			vo.addWAActionVO("WA00049", action);
		}
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, vo);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		TemplateVO template = null;
		Map<String, Object> initData = null;
		ExceptionEncapsulationVO flagex = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : vo.getReqComponentVO("WA00049").actionList) {
			WAResActionVO res = action.resActionVO;
			if (res.flag != 0) {
				flagex.getFlagmessageList().add(res.desc);
				continue;
			}
			List<Object> values = res.responseList.get(0).returnValue;
			if (values.isEmpty()) {
				continue;
			}
			Map<?, ?> value = (Map<?, ?>) values.get(0);
			if (value.get("template") != null) {
				template = new TemplateVO();
				template.setAttributes((Map<?, ?>) value.get("template"));
			}
			if (value.get("initdata") != null) {
				initData = new HashMap<String, Object>((Map<String, Object>) value.get("initdata"));
			}
		}
		// The form is built before the init values are put into it.
		if (template != null) {
			handler.sendMessage(makeMessage(msgId, template));
		}
		if (initData != null) {
			handler.sendMessage(makeMessage(0, initData));
		}
		if (!flagex.getFlagmessageList().isEmpty()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("flagexception", flagex);
			handler.sendMessage(makeMessage(5, map));
		}
	}
}
