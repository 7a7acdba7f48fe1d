/*
 * Parses a named group of template items from a decoded map, one ElementDataVO per entry of its
 * "items" list.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A named group of template items, shown as one group of the form.
 */
public class ElementGroupVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<ElementDataVO> items = new ArrayList<ElementDataVO>();

	public void setAttributes(Map<?, ?> map) {
		name = (String) map.get("name");
		List<?> list = (List<?>) map.get("items");
		if (list != null) {
			// Items are appended to the list this object already holds; a missing "items" entry
			// adds none.
			for (Object o : list) {
				ElementDataVO item = new ElementDataVO();
				item.setAttributes((Map<?, ?>) o);
				items.add(item);
			}
		}
	}

	public String getName() {
		return name;
	}

	public List<ElementDataVO> getItems() {
		return items;
	}
}
