package wa.android.crm.agentorder.data;

import java.io.Serializable;

/**
 * A value a new agent order starts with: the item key and its value.
 */
public class PrerequisiteVO implements Serializable {

	private String strItemKey;
	private String strItemValue;

	public void setStrItemKey(String strItemKey) {
		this.strItemKey = strItemKey;
	}

	public void setStrItemValue(String strItemValue) {
		this.strItemValue = strItemValue;
	}
}
