/*
 * Fetches customers with one "getCustomerData" action under component "WA00049" and turns the
 * reply into CustomerVO objects for the caller's handler. getCustomerData builds and sends the
 * request, passing the provider itself as the callback, so the reply comes back to onRequested or
 * onRequestFailed. Each outcome is one message on the handler given to the constructor.
 */
package wa.android.yonyoucrm.data;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.CustomerVO;
import wa.android.yonyoucrm.vo.GpsInfoVO;

/**
 * Finds customers by keyword, or, given a position and a distance (km), those around it, a page at
 * a time: message 1 with the ArrayList of CustomerVO, 5 {flagexception} when refused, -1 with a
 * text when the request failed.
 */
public class CustomerDataProvider extends WAVORequester {

	public CustomerDataProvider(Activity context, Handler handler) {
		// The 1 handed to the base matches the success message number given in the class comment.
		super(context, handler, 1);
	}

	/**
	 * All paging and filter values go to the server as the strings given. A null gpsinfo leaves
	 * out the position group entirely, while an empty list sends a group with no rows.
	 */
	public void getCustomerData(FunInfoVO funInfo, String condition, String startline, String rowcount, String type,
			List<GpsInfoVO> gpsinfo, String distance) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getCustomerData");
		// funInfo must not be null, since its parameters are read here.
		action.addPar(funInfo.getParams("funinfo"));
		action.addPar("condition", condition);
		action.addPar("startline", startline);
		action.addPar("rowcount", rowcount);
		action.addPar("type", type);
		action.addPar("distance", distance);
		if (gpsinfo != null) {
			WAParValueList rows = new WAParValueList();
			// Each point becomes one row holding its longitude and latitude, in list order.
			for (GpsInfoVO g : gpsinfo) {
				WAParValueVO row = new WAParValueVO();
				row.addField("jlongitude", g.getJlongitude());
				row.addField("wlatitude", g.getWlatitude());
				rows.addItem(row);
			}
			action.addPar(WAParameterExt.newWAParameterGroup("gpsinfo", rows));
		}
		// The component code here must match the one onRequested looks up.
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		// Only the first action's result is read, because the request carries one action.
		WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
		// Any nonzero flag is a refusal: the server's text is wrapped as the only message of an
		// ExceptionEncapsulationVO, and no list is sent.
		if (res.flag != 0) {
			ExceptionEncapsulationVO ex = new ExceptionEncapsulationVO();
			ex.getFlagmessageList().add(res.desc);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("flagexception", ex);
			handler.sendMessage(makeMessage(5, map));
			return;
		}
		ArrayList<CustomerVO> list = new ArrayList<CustomerVO>();
		// The first return value is a map whose "customerlist" rows each become a CustomerVO, kept
		// in server order.
		Map<?, ?> map = (Map<?, ?>) res.responseList.get(0).returnValue.get(0);
		for (Object row : (List<?>) map.get("customerlist")) {
			CustomerVO customer = new CustomerVO();
			customer.setAttributes((Map<?, ?>) row);
			list.add(customer);
		}
		handler.sendMessage(makeMessage(msgId, list));
	}

	@Override
	public void onRequestFailed(int code) {
		handler.sendMessage(makeMessage(-1, context.getString(R.string.network_error)));
	}
}
