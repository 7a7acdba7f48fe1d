package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The rows of a parameter group: each item is a row (WAParValueVO) or a nested list.
 */
public class WAParValueList {

	private List<Object> items = new ArrayList<Object>();

	public void addItem(WAParValueVO item) {
		items.add(item);
	}

	public void addItem(WAParValueList item) {
		items.add(item);
	}

	JSONArray toJson() throws JSONException {
		JSONArray json = new JSONArray();
		for (Object item : items) {
			json.put(item instanceof WAParValueVO ? ((WAParValueVO) item).toJson() : ((WAParValueList) item).toJson());
		}
		return json;
	}
}
