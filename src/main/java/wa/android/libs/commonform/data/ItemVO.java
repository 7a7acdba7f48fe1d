package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One item of a detail row: its key (id), its values and how it is shown (mode, the item type).
 */
public class ItemVO implements Serializable {

	private String id;
	private String mode;
	private List<String> value = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public String getMode() {
		return mode;
	}

	public List<String> getValue() {
		return value;
	}

	@SuppressWarnings("unchecked")
	public void setAttributes(Map<?, ?> map) {
		id = (String) map.get("id");
		mode = (String) map.get("mode");
		Object v = map.get("value");
		value = new ArrayList<String>();
		if (v instanceof List) {
			value.addAll((List<String>) v);
		} else if (v != null) {
			value.add((String) v);
		}
	}
}
