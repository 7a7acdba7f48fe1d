/*
 * Inflates a title and a checkbox, and enables the box only when the template item is editable.
 * The checked state maps to "Y" or "N" in both directions. setTitle and setClickable keep the
 * inner widgets in step with the base class's state.
 */
package wa.android.crm.commonform.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import wa.android.crm.commonform.filed.AbsFieldValue;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.filed.FieldValueCommon;
import wa.android.yonyoucrm.R;

/**
 * A yes/no field: "Y" when checked, "N" otherwise.
 */
@SuppressLint("ViewConstructor")
public class CFEditBooleanView extends AbsCommonFormView {

	private TextView titleView;
	private CheckBox checkBox;

	public CFEditBooleanView(Context context, ElementDataVO viewAttribute) {
		super(context, viewAttribute);
		View root = layoutInflater.inflate(R.layout.cf_view_boolean, null);
		titleView = (TextView) root.findViewById(R.id.cfViewTitle);
		checkBox = (CheckBox) root.findViewById(R.id.cfViewCheck);
		checkBox.setEnabled(isEdit());
		addView(root);
	}

	@Override
	public AbsFieldValue getValue() {
		return new FieldValueCommon(getItemKey(), checkBox.isChecked() ? "Y" : "N");
	}

	@Override
	public void setDefaultValue(String pk, String value) {
		// Only the exact text "Y" checks the box. Null, "", "y" and "N" all leave it unchecked,
		// and getValue then returns "N".
		checkBox.setChecked("Y".equals(value));
	}

	@Override
	public void setTitle(String title) {
		titleView.setText(title);
		// The base keeps the title as well, so getTitle returns what is shown.
		super.setTitle(title);
	}

	/** Whether the value can be changed. */
	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		// The box's enabled state follows clickable, so setClickable(true) enables a field the
		// template marked read-only, while isEdit still reports the template flag.
		checkBox.setEnabled(clickable);
	}
}
