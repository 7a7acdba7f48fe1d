package wa.android.libs.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One local draft: the form class it belongs to, its key, its file and its description lines.
 */
public class DataItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String className;
	private String itemKey;
	private String path;
	private ArrayList<String> desc;

	DataItem(String className, String itemKey, String path, List<String> desc) {
		this.className = className;
		this.itemKey = itemKey;
		this.path = path;
		this.desc = new ArrayList<String>(desc);
	}

	public String getClassName() {
		return className;
	}

	public String getItemKey() {
		return itemKey;
	}

	public String getPath() {
		return path;
	}

	public List<String> getDesc() {
		return desc;
	}
}
