/*
 * Asks the server for one page of a related leg's records and posts the decoded NoMajorList to the
 * handler. The request is built from the RelateShowItem given at construction. Its relatetype
 * selects the leg, and its parameter items and function info go back as the groups the server
 * gave. onRequested checks the flag first, then decodes the first result's "nomajorlist". It picks
 * the message code and key by whether the leg is "Action".
 */
package wa.android.crm.object.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.NoMajorList;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;

/**
 * A page of one leg's records ("getRelatedObjectList": the leg's type and parameters, the start
 * line and the count; reply {nomajorlist}). Posts 38 {nomajorlist} for the Action leg and 48
 * {relatetype: NoMajorList} for the others; a refusal posts 5 {flagexception}.
 */
public class SubROListProvider extends WAVORequester {

	private final RelateShowItem item;

	public SubROListProvider(BaseActivity context, Handler handler, String objectType, RelateShowItem item, boolean ismain) {
		super(context, handler, 100);
		this.item = item;
	}

	/**
	 * startline and count are strings sent as they are; SubROActivity passes "1" and "100".
	 */
	public void getSubROList(String startline, String count) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getRelatedObjectList");
		action.addPar("relatetype", item.getRelatetype());
		action.addPar("startline", startline);
		action.addPar("count", count);
		action.addPar(ParamItem.getListParams("paramitemlist", item.getParamitemlist()));
		action.addPar(FunInfoVO.getListParams("funinfo", item.getFuninfo()));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
		Map<String, Object> map = new HashMap<String, Object>();
		// A refusal carries the server's desc as its flag message and stops here, so nothing is
		// decoded.
		if (res.flag != 0) {
			ExceptionEncapsulationVO ex = new ExceptionEncapsulationVO();
			ex.getFlagmessageList().add(res.desc);
			map.put("flagexception", ex);
			handler.sendMessage(makeMessage(5, map));
			return;
		}
		NoMajorList list = new NoMajorList();
		list.setAttributes((List<?>) ((Map<?, ?>) res.responseList.get(0).returnValue.get(0)).get("nomajorlist"));
		// The Action leg gets code 38 and a fixed key. Every other leg is posted as 48 under its
		// relatetype, so a leg of type "Contact" arrives as map.get("Contact").
		if ("Action".equals(item.getRelatetype())) {
			map.put("nomajorlist", list);
			handler.sendMessage(makeMessage(38, map));
		} else {
			map.put(item.getRelatetype(), list);
			handler.sendMessage(makeMessage(48, map));
		}
	}
}
