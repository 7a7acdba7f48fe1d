/*
 * Fetches the employees of a record by org and parameter list and hands them to the handler as
 * EmployeeVO objects. The static flag helper builds the refusal payload that this provider and the
 * other providers of the package post under message 5.
 */
package wa.android.crm.relatedobject.dataprovider;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.object.data.EmployeeVO;
import wa.android.libs.commonform.data.ParamItem;

/**
 * The people working on a record, chosen by its Employee leg's parameters ("getEmployeeList",
 * reply {employeelist}). Posts 6 with the List<EmployeeVO>; a refusal posts 5 {flagexception}.
 */
public class GetEmployeeProvider extends WAVORequester {

	public GetEmployeeProvider(Activity context, Handler handler) {
		super(context, handler, 100);
	}

	public void getEmployees(String orgid, List<ParamItem> paramitemlist) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getEmployeeList");
		action.addPar("orgid", orgid);
		action.addPar(ParamItem.getListParams("paramitemlist", paramitemlist));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
		// A non-zero flag is a refusal, and the reply's list is not read then.
		if (res.flag != 0) {
			handler.sendMessage(makeMessage(5, flag(res.desc)));
			return;
		}
		List<EmployeeVO> list = new ArrayList<EmployeeVO>();
		// The employees sit in the first return value of the first response. That value is a map
		// whose "employeelist" entry is a list of attribute maps, one per EmployeeVO.
		Map<?, ?> value = (Map<?, ?>) res.responseList.get(0).returnValue.get(0);
		for (Object o : (List<?>) value.get("employeelist")) {
			EmployeeVO e = new EmployeeVO();
			e.setAttributes((Map<?, ?>) o);
			list.add(e);
		}
		handler.sendMessage(makeMessage(6, list));
	}

	/**
	 * Wraps the server's refusal text as the only message of an ExceptionEncapsulationVO under
	 * "flagexception"; receivers read it back with getFlagmessageList().get(0).
	 */
	static Map<String, Object> flag(String desc) {
		ExceptionEncapsulationVO ex = new ExceptionEncapsulationVO();
		ex.getFlagmessageList().add(desc);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("flagexception", ex);
		return map;
	}
}
