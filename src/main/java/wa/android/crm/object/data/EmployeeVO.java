package wa.android.crm.object.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A person who works on a record (an "Employee" leg entry).
 */
public class EmployeeVO implements Serializable {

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
