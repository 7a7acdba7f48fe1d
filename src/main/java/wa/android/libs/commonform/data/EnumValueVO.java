package wa.android.libs.commonform.data;

import java.io.Serializable;

/**
 * One choice of an enum or refer list: its value (id), text and whether it is selected.
 */
public class EnumValueVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;
	private String text;
	private boolean isselect;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isIsselect() {
		return isselect;
	}

	public void setIsselect(boolean isselect) {
		this.isselect = isselect;
	}
}
