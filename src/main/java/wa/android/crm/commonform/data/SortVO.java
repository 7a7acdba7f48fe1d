package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A sort option of an object list: twoWay "Y" toggles between asc and desc, order is the first
 * direction; currentOrder and selected are the screen's state.
 */
public class SortVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String twoWay;
	private String order;
	private String currentOrder;
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTwoWay() {
		return twoWay;
	}

	public String getOrder() {
		return order;
	}

	public String getCurrentOrder() {
		return currentOrder;
	}

	public void setCurrentOrder(String currentOrder) {
		this.currentOrder = currentOrder;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setAttributes(Map<?, ?> map) {
		id = (String) map.get("id");
		name = (String) map.get("name");
		twoWay = (String) map.get("twoWay");
		order = (String) map.get("order");
	}
}
