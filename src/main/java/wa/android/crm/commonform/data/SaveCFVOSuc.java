package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * The reply of a save: the id of the saved record.
 */
public class SaveCFVOSuc implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	public void setAttributes(Map<?, ?> map) {
		id = (String) map.get("id");
	}

	public String getId() {
		return id;
	}
}
