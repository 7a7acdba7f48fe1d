/*
 * Reads one template item from a decoded map whose keys are lower case ("itemkey",
 * "defaultvalue"), keeping each value as the string sent and turning the two flags into booleans
 * only when read.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One item of a form template: its key, type, name, required flag, default value, length and
 * whether it can be edited.
 */
public class ElementDataVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemKey;
	private String itemType;
	private String name;
	private String required;
	private String defaultValue;
	private String length;
	private String editable;

	public void setAttributes(Map<?, ?> map) {
		itemKey = (String) map.get("itemkey");
		itemType = (String) map.get("itemtype");
		name = (String) map.get("name");
		required = (String) map.get("required");
		defaultValue = (String) map.get("defaultvalue");
		length = (String) map.get("length");
		editable = (String) map.get("editable");
	}

	public String getItemKey() {
		return itemKey;
	}

	public String getItemType() {
		return itemType;
	}

	public String getName() {
		return name;
	}

	/**
	 * Only the exact string "Y" counts as required; null or any other value means optional.
	 */
	public boolean isRequired() {
		return "Y".equals(required);
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getLength() {
		return length;
	}

	/**
	 * Editable unless the value is exactly "N", so an absent flag counts as editable.
	 */
	public boolean isEditable() {
		return !"N".equals(editable);
	}
}
