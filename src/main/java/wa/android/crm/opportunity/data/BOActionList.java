/*
 * The buttons offered by the server, each row decoded by BOAction.setAttributes into actionlist.
 */
package wa.android.crm.opportunity.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The buttons the server offers on a list ("actionlist").
 */
public class BOActionList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<BOAction> actionlist = new ArrayList<BOAction>();

	public List<BOAction> getActionlist() {
		return actionlist;
	}

	public void setAttributes(Map<?, ?> map) {
		// The "actionlist" list is read from inside the map given. DuplicateCheckProvider passes
		// the inner map it took from its own "actionlist" key. Rows are appended, and a missing
		// key adds nothing.
		List<?> list = (List<?>) map.get("actionlist");
		if (list != null) {
			for (Object o : list) {
				BOAction action = new BOAction();
				action.setAttributes((Map<?, ?>) o);
				actionlist.add(action);
			}
		}
	}
}
