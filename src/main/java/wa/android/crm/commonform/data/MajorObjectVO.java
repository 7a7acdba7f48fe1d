/*
 * Holds one list row decoded from a reply map: id and name are read directly, and the
 * "objectlistitemlist" entries become ObjectListItem objects, each decoding its own map.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ObjectListItem;

/**
 * One row of an object list: the record's id, its name and the values shown on the row.
 */
public class MajorObjectVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private List<ObjectListItem> objectListItemList = new ArrayList<ObjectListItem>();

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<ObjectListItem> getObjectListItemList() {
		return objectListItemList;
	}

	public void setAttributes(Map<?, ?> map) {
		id = (String) map.get("id");
		name = (String) map.get("name");
		List<?> items = (List<?>) map.get("objectlistitemlist");
		// Without the item list key the row keeps its empty list, so callers can iterate it
		// without a null check; repeated calls append.
		if (items != null) {
			for (Object o : items) {
				ObjectListItem item = new ObjectListItem();
				item.setAttributes((Map<?, ?>) o);
				objectListItemList.add(item);
			}
		}
	}
}
