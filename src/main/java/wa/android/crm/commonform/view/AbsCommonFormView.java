package wa.android.crm.commonform.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Map;

import wa.android.crm.commonform.CommonFormGroupView;
import wa.android.crm.commonform.filed.AbsFieldValue;
import wa.android.libs.commonform.data.ElementDataVO;

/**
 * A field of the common form, made from one template item. Each item type has its own view.
 */
public abstract class AbsCommonFormView extends LinearLayout {

	protected Context context;
	protected LayoutInflater layoutInflater;
	protected ElementDataVO viewAttribute;
	protected boolean isEdit;
	/** Whether a change of this field runs the group's local formulas. */
	protected boolean isLocalCompute;
	public CommonFormGroupView groupView;
	private String title;

	public AbsCommonFormView(Context context, ElementDataVO viewAttribute) {
		super(context);
		setOrientation(VERTICAL);
		this.context = context;
		this.viewAttribute = viewAttribute;
		layoutInflater = LayoutInflater.from(context);
		isEdit = viewAttribute.isEditable();
	}

	public abstract AbsFieldValue getValue();

	public abstract void setDefaultValue(String pk, String value);

	/** A stored value: a map whose "value" is the field's value. */
	public void setMapValue(Map map) {
		Object value = map.get("value");
		setDefaultValue(null, value == null ? "" : String.valueOf(value));
	}

	public boolean isEdit() {
		return isEdit;
	}

	public String getItemKey() {
		return viewAttribute.getItemKey();
	}

	public ElementDataVO getViewAttribute() {
		return viewAttribute;
	}

	/** The item's length; 0 when the template gives none. */
	public int getLength() {
		try {
			return Integer.parseInt(viewAttribute.getLength());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Takes the focus from the other fields, so that their keyboard closes. */
	public void getFocus(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/** A result of a screen this field started (its view id is the request code). */
	public void processResultIntent(Intent data, int resultCode) {
		processResultIntent(data);
	}

	public void processResultIntent(Intent data) {
	}
}
