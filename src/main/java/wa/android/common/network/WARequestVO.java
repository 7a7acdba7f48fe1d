/*
 * Builds a request as actions grouped by component id, writes it as JSON text with the user id,
 * and reads the server's reply back into each action's resActionVO. Callers add actions, send the
 * toJson text, then pass the reply body to readReply before reading results through
 * getReqComponentVO. The reply is matched to actions by component id and then by position within
 * the component.
 */
package wa.android.common.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of actions grouped by server component, and the listener told of its reply.
 */
public class WARequestVO {

	private WARequestListener listener;
	/**
	 * A LinkedHashMap, so components are written in the order they were first added.
	 */
	private Map<String, WAReqComponentVO> components = new LinkedHashMap<String, WAReqComponentVO>();

	public WARequestVO(WARequestListener listener) {
		this.listener = listener;
	}

	public WARequestListener getListener() {
		return listener;
	}

	/**
	 * The first action for an id creates its component, and later actions with the same id join it
	 * in order.
	 */
	public void addWAActionVO(String componentId, WAReqActionVO actionVO) {
		WAReqComponentVO component = components.get(componentId);
		if (component == null) {
			component = new WAReqComponentVO(componentId);
			components.put(componentId, component);
		}
		component.actionList.add(actionVO);
	}

	public WAReqComponentVO getReqComponentVO(String componentId) {
		// Returns null for an id that was never added.
		return components.get(componentId);
	}

	/**
	 * Gives {"usrid":..., "components":[{"id":..., "actions":[...]}]}.
	 */
	public String toJson(String usrid) throws JSONException {
		JSONArray comps = new JSONArray();
		for (WAReqComponentVO component : components.values()) {
			JSONArray actions = new JSONArray();
			for (WAReqActionVO action : component.actionList) {
				actions.put(action.toJson());
			}
			comps.put(new JSONObject().put("id", component.id).put("actions", actions));
		}
		return new JSONObject().put("usrid", usrid).put("components", comps).toString();
	}

	/**
	 * Puts the reply of each action into its resActionVO, matching actions by their order.
	 */
	public void readReply(String body) throws JSONException {
		JSONArray comps = new JSONObject(body).getJSONArray("components");
		for (int i = 0; i < comps.length(); i++) {
			JSONObject comp = comps.getJSONObject(i);
			// A reply component whose id was not sent gives null, and its actions are skipped.
			WAReqComponentVO component = components.get(comp.getString("id"));
			JSONArray actions = comp.getJSONArray("actions");
			// Stops at the shorter of the reply's and the request's action counts, so extra
			// actions on either side are left unmatched.
			for (int j = 0; component != null && j < actions.length() && j < component.actionList.size(); j++) {
				JSONObject action = actions.getJSONObject(j);
				WAResActionVO res = new WAResActionVO();
				res.actiontype = action.optString("actiontype");
				// A missing flag reads as 1, which callers treat as failure; a missing desc or
				// actiontype reads as "".
				res.flag = action.optInt("flag", 1);
				res.desc = action.optString("desc");
				JSONArray responses = action.optJSONArray("responseList");
				for (int k = 0; responses != null && k < responses.length(); k++) {
					WAResStructVO struct = new WAResStructVO();
					// A missing returnValue gives an empty list, because toList treats null as
					// empty.
					struct.returnValue = toList(responses.getJSONObject(k).optJSONArray("returnValue"));
					res.responseList.add(struct);
				}
				// Matched by position only. The reply's actiontype is stored but not compared.
				component.actionList.get(j).resActionVO = res;
			}
		}
	}

	/**
	 * JSON objects become LinkedHashMaps in key order and arrays become Lists. JSON null becomes
	 * null. Any other value is turned into a string, so 5 gives "5" and true gives "true".
	 */
	private static Object toValue(Object json) throws JSONException {
		if (json instanceof JSONObject) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			JSONObject obj = (JSONObject) json;
			for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, toValue(obj.get(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			return toList((JSONArray) json);
		}
		return json == JSONObject.NULL ? null : String.valueOf(json);
	}

	private static List<Object> toList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(toValue(array.get(i)));
		}
		return list;
	}
}
