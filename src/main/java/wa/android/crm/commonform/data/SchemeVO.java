package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A query scheme of an object list (a quick-search button).
 */
public class SchemeVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setAttributes(Map<?, ?> map) {
		id = (String) map.get("id");
		name = (String) map.get("name");
	}
}
