/*
 * Builds one "submitSignIn" or "submitSignOut" action for component WA00049 from the visit's ids,
 * GPS rows, location flag, pictures and parameter items, then sends it through the inherited
 * request with this object as the callback. The reply arrives in onRequested or onRequestFailed,
 * and each turns it into one handler message. isSignIn is fixed per instance, so every submission
 * from one provider uses the same action name.
 */
package wa.android.signin.dataprovider;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.signin.data.AttachmentVO;
import wa.android.yonyoucrm.vo.GpsInfoVO;

/**
 * Sends a sign-in or a sign-out at a customer's visit: message msgId with the visit's new state text,
 * 1 with the server's refusal, 10 when the server cannot be reached.
 */
public class SignInDataProvider extends WAVORequester {

	/**
	 * Set once in the constructor; it is the only thing that picks the action name in
	 * submitLocation.
	 */
	private final boolean isSignIn;

	public SignInDataProvider(Context context, Handler handler, int msgId, boolean isSignIn) {
		super(context, handler, msgId);
		this.isSignIn = isSignIn;
	}

	/** The two leading texts are passed empty by the screen and are not sent. */
	public void submitLocation(String unused1, String unused2, String clientid, FunInfoVO funinfo, String customerid,
			String eventid, String date, List<GpsInfoVO> gpsinfo, String cuslocationflag, List<AttachmentVO> filelist,
			ArrayList<ParamItem> paramitems) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(isSignIn ? "submitSignIn" : "submitSignOut");
		action.addPar("clientid", clientid);
		// funinfo is optional: when it is null no "funinfo" group is sent at all.
		if (funinfo != null) {
			action.addPar(funinfo.getParams("funinfo"));
		}
		action.addPar("customerid", customerid);
		action.addPar("eventid", eventid);
		action.addPar("date", date);
		WAParValueList gps = new WAParValueList();
		// gpsinfo must not be null, because the for-each throws NullPointerException on null; an
		// empty list still sends an empty "gpsinfo" group, and each entry becomes one row of
		// longitude, latitude and address.
		for (GpsInfoVO g : gpsinfo) {
			WAParValueVO row = new WAParValueVO();
			row.addField("jlongitude", g.getJlongitude());
			row.addField("wlatitude", g.getWlatitude());
			row.addField("address", g.getAddress());
			gps.addItem(row);
		}
		action.addPar(WAParameterExt.newWAParameterGroup("gpsinfo", gps));
		action.addPar("cuslocationflag", cuslocationflag);
		// The copy is needed because Java generics are invariant: a list of the sign-in
		// AttachmentVO is not a list of its common parent type. filelist must not be null, since
		// the ArrayList copy constructor throws on null, and when getListPic returns null no
		// attachment group is added.
		WAParameterExt pics = ParamItem.getListPic("attachmentlist",
				new ArrayList<wa.android.libs.commonform.data.AttachmentVO>(filelist));
		if (pics != null) {
			action.addPar(pics);
		}
		action.addPar(ParamItem.getListParams("paramitemlist", paramitems));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		// A flag of 0 means success: the "status" value of the first returned map goes out under
		// msgId; any other flag sends message 1 carrying the server's desc text.
		WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
		if (res.flag == 0) {
			Map<?, ?> map = (Map<?, ?>) res.responseList.get(0).returnValue.get(0);
			handler.sendMessage(makeMessage(msgId, map.get("status")));
		} else {
			handler.sendMessage(makeMessage(1, res.desc));
		}
	}

	@Override
	public void onRequestFailed(int code) {
		// The failure code is ignored, and message 10 always carries no object.
		handler.sendMessage(makeMessage(10, null));
	}
}
