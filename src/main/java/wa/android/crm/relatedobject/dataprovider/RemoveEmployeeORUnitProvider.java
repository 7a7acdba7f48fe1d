/*
 * Removes an employee or unit from a record. deleteEmployeeOrUnit sends the record id, type,
 * employee and client ids, GPS location and function info. onRequested posts 258 when the reply's
 * flag is 0, else 5 with the refusal map built by GetEmployeeProvider.flag.
 */
package wa.android.crm.relatedobject.dataprovider;

import android.app.Activity;
import android.os.Handler;

import java.util.Collections;

import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * Takes a person (type "1") off a record ("removeEmployeeOrUnit"). Posts 258 when done; a
 * refusal posts 5 {flagexception}.
 */
public class RemoveEmployeeORUnitProvider extends WAVORequester {

	public RemoveEmployeeORUnitProvider(Activity context, Handler handler) {
		super(context, handler, 100);
	}

	public void deleteEmployeeOrUnit(String objectid, FunInfoVO funInfo, GpsInfoVO gpsInfo, String type,
			String employeeid, String clientid) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("removeEmployeeOrUnit");
		action.addPar("id", objectid);
		action.addPar("type", type);
		action.addPar("employeeid", employeeid);
		action.addPar("clientid", clientid);
		action.addPar(gpsInfo.getParams("gpslocation"));
		// The function info goes as a one-item list because the parameter is built by the list
		// form of getListParams.
		action.addPar(FunInfoVO.getListParams("funinfo", Collections.singletonList(funInfo)));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
		// Only flag 0 counts as success; any other value forwards desc as the message to show.
		handler.sendMessage(res.flag == 0 ? makeMessage(258, null) : makeMessage(5, GetEmployeeProvider.flag(res.desc)));
	}
}
