package wa.android.common.network;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One named action parameter: a plain value, a list of strings or a group of rows.
 */
public class WAParameterExt {

	private String id;
	private String value;
	private List<String> values;
	private WAParValueList group;

	/** An empty parameter (EventSubmitDataProvider makes one before it takes a group). */
	public WAParameterExt() {
	}

	public WAParameterExt(String id, String value) {
		this.id = id;
		this.value = value;
	}

	public WAParameterExt(String id, List<String> values) {
		this.id = id;
		this.values = values;
	}

	public static WAParameterExt newWAParameterGroup(String id, WAParValueList group) {
		WAParameterExt par = new WAParameterExt(id, (String) null);
		par.group = group;
		return par;
	}

	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		if (group != null) {
			json.put("group", group.toJson());
		} else if (values != null) {
			json.put("values", new JSONArray(values));
		} else if (value != null) {
			json.put("value", value);
		}
		return json;
	}
}
