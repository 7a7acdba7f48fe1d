package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One shown value of a related record's row: its key and the text to display.
 */
public class Item implements Serializable {

	private String key;
	private String displayvalue;

	public String getKey() {
		return key;
	}

	public String getDisplayvalue() {
		return displayvalue;
	}

	public void setAttributes(Map<?, ?> map) {
		key = (String) map.get("key");
		displayvalue = (String) map.get("displayvalue");
	}
}
