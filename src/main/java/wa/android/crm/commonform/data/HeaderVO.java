/*
 * Decodes a reply map's "listgroup" entries into Group objects, one per element, in server order.
 */
package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One header block of a detail: its groups.
 */
public class HeaderVO implements Serializable {

	private List<Group> listgroup = new ArrayList<Group>();

	public List<Group> getListgroup() {
		return listgroup;
	}

	public void setAttributes(Map<?, ?> map) {
		// The list is replaced before it is filled, so calling setAttributes again does not
		// duplicate groups; a missing key leaves it empty.
		listgroup = new ArrayList<Group>();
		List<?> groups = (List<?>) map.get("listgroup");
		if (groups != null) {
			for (Object o : groups) {
				Group g = new Group();
				g.setAttributes((Map<?, ?>) o);
				listgroup.add(g);
			}
		}
	}
}
