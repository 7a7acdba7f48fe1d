package wa.android.crm.agentorder.data;

import java.io.Serializable;

/**
 * One action offered on a record: its name and its type (edit, delete, open, return, ...).
 */
public class ActionVO implements Serializable {

	private String actionname;
	private String type;

	public String getActionname() {
		return actionname;
	}

	public String getType() {
		return type;
	}
}
