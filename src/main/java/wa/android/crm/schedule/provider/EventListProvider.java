/*
 * Requests the events for a function and turns the reply into EventDetailVO objects posted to the
 * handler. A refusal posts -1 with the server's text, and a failed request posts -1 with null,
 * which the list screen shows as a network error.
 */
package wa.android.crm.schedule.provider;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.schedule.data.EventDetailVO;
import wa.android.libs.commonform.data.FunInfoVO;

/**
 * Reads the user's events: message 0 with the list of EventDetailVO, -1 with the server's refusal
 * (or null when the request failed).
 */
public class EventListProvider extends WAVORequester {

	public EventListProvider(Context context, Handler handler) {
		super(context, handler, 0);
	}

	public void getEventList(FunInfoVO funInfo) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getEventList");
		action.addPar(funInfo.getParams("funinfo"));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00049", action, this);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAResActionVO res = vo.getReqComponentVO("WA00049").actionList.get(0).resActionVO;
		if (res.flag != 0) {
			handler.sendMessage(makeMessage(-1, res.desc));
			return;
		}
		List<EventDetailVO> events = new ArrayList<EventDetailVO>();
		// The events are the "eventlist" entry of the first response's first return value, one
		// attribute map per event.
		Map<?, ?> map = (Map<?, ?>) res.responseList.get(0).returnValue.get(0);
		for (Object row : (List<?>) map.get("eventlist")) {
			EventDetailVO event = new EventDetailVO();
			event.setAttributes((Map<?, ?>) row);
			events.add(event);
		}
		// The list goes out under msgId; the list screen's handler treats every code but 0 as an
		// error.
		handler.sendMessage(makeMessage(msgId, events));
	}

	@Override
	public void onRequestFailed(int code) {
		handler.sendMessage(makeMessage(-1, null));
	}
}
