package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One field of a collected item, kept as the server sent it.
 */
public class ItemCollectVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<String, Object> values;

	public void setAttributes(Map<String, Object> map) {
		if (map != null) {
			values = new HashMap<String, Object>(map);
		}
	}
}
