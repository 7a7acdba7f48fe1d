/*
 * One business subtype: an id and a display name read from a server map by setAttributes. Each is
 * null when its key is absent.
 */
package wa.android.crm.object.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A business subtype of an object type.
 */
public class SubBnsTypeVO implements Serializable {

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
