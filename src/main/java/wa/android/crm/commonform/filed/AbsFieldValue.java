package wa.android.crm.commonform.filed;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;

/**
 * The value of one form field, as it is saved: the item key and the value text.
 */
public abstract class AbsFieldValue {

	protected String itemKey;
	protected String value;

	public AbsFieldValue(String itemKey, String value) {
		this.itemKey = itemKey;
		this.value = value == null ? "" : value;
	}

	public String getItemKey() {
		return itemKey;
	}

	public String getValue() {
		return value;
	}

	/** The field as one row of the saved values. */
	public WAParValueVO toParValue() {
		WAParValueVO row = new WAParValueVO();
		row.addField("itemkey", itemKey);
		row.addField("value", value);
		return row;
	}

	/** Adds the field to the saved values of a form. */
	public void addTo(WAParValueList values) {
		values.addItem(toParValue());
	}
}
