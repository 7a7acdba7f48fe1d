package wa.android.common.network;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of a parameter group: field name to string value, in the order added.
 */
public class WAParValueVO {

	private Map<String, String> fields = new LinkedHashMap<String, String>();

	public void addField(String name, String value) {
		fields.put(name, value);
	}

	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			json.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
		}
		return json;
	}
}
