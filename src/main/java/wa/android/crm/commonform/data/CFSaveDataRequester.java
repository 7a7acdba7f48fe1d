/*
 * Sends a form save built by CFSaveDataVO.toActionVO to the WA00049 component, then turns each
 * action reply into one handler message. A nonzero flag wraps the reply's desc in an
 * ExceptionEncapsulationVO; a zero flag decodes the saved record's id into SaveCFVOSuc and adds
 * desc.
 */
package wa.android.crm.commonform.data;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;

/**
 * Saves a form: message 2 {saveformdata, desc} when saved, 8 {flagexception} when refused.
 */
public class CFSaveDataRequester extends WAVORequester {

	public CFSaveDataRequester(BaseActivity context, Handler handler) {
		super(context, handler, 2);
	}

	public void request(CFSaveDataVO data) {
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049",
				data.toActionVO(), this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		// Every action in the reply is handled in turn, so one request can post several messages.
		for (WAReqActionVO action : vo.getReqComponentVO("WA00049").actionList) {
			WAResActionVO res = action.resActionVO;
			Map<String, Object> map = new HashMap<String, Object>();
			if (res.flag != 0) {
				ExceptionEncapsulationVO ex = new ExceptionEncapsulationVO();
				ex.getFlagmessageList().add(res.desc);
				map.put("flagexception", ex);
				handler.sendMessage(makeMessage(8, map));
				continue;
			}
			// Only the first response's first return value is read; when that list is empty the
			// success message still goes out, with desc but without saveformdata.
			List<Object> values = res.responseList.get(0).returnValue;
			if (!values.isEmpty()) {
				SaveCFVOSuc suc = new SaveCFVOSuc();
				suc.setAttributes((Map<?, ?>) ((Map<?, ?>) values.get(0)).get("saveformdata"));
				map.put("saveformdata", suc);
			}
			map.put("desc", res.desc);
			handler.sendMessage(makeMessage(msgId, map));
		}
	}
}
