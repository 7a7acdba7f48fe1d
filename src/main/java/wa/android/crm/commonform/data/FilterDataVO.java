package wa.android.crm.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One value of a filter (an enum item, or begindate/enddate of a date filter).
 */
public class FilterDataVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
	}
}
