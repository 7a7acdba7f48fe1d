package wa.android.libs.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The values of a form's head and body groups, one map per group, in group order.
 */
public class StorageVO implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<Map<String, Object>> headData = new ArrayList<Map<String, Object>>();
	public List<Map<String, Object>> bodyData = new ArrayList<Map<String, Object>>();
}
