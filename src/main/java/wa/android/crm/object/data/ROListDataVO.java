/*
 * Holds the related legs of a record. setAttributes builds them from the "rolist" entry of a
 * server reply map, and RelateShowItem.setAttributes decodes each entry.
 */
package wa.android.crm.object.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The related object types of a record, read from the server's "rolist".
 */
public class ROListDataVO implements Serializable {

	private List<RelateShowItem> rolist = new ArrayList<RelateShowItem>();

	public List<RelateShowItem> getRolist() {
		return rolist;
	}

	public void setAttributes(Map<?, ?> map) {
		// The list is replaced on each call rather than appended to. A missing "rolist" leaves it
		// empty, never null.
		rolist = new ArrayList<RelateShowItem>();
		List<?> list = (List<?>) map.get("rolist");
		if (list != null) {
			for (Object o : list) {
				RelateShowItem item = new RelateShowItem();
				item.setAttributes((Map<?, ?>) o);
				rolist.add(item);
			}
		}
	}
}
