package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One value shown on an object list row.
 */
public class ObjectListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;

	public String getValue() {
		return value;
	}

	public void setAttributes(Map<?, ?> map) {
		value = (String) map.get("value");
	}
}
