/*
 * Shows one editable text field of a common form and keeps the form in step with it. Each edit is
 * copied into the item's view attribute as its default value, and when local compute is on the
 * group view is told so it can recompute. getValue wraps the current text with the item key.
 */
package wa.android.libs.commonform.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import wa.android.crm.commonform.view.AbsCommonFormView;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.filed.AbsFieldValue;
import wa.android.libs.commonform.filed.FieldValueCommon;

/**
 * A one-line text or number field, limited to the item's length in bytes.
 */
@SuppressLint("ViewConstructor")
public class CFTextEditView extends AbsCommonFormView implements TextWatcher {

	protected EditText eView;

	public CFTextEditView(Context context, ElementDataVO itemVO) {
		super(context, itemVO);
		// The long-text field loads its own layout.
		if (getClass() == CFTextEditView.class) {
			// Only an exact CFTextEditView runs this block, so a subclass must set eView itself
			// before getValue or setDefaultValue is called.
			View root = layoutInflater.inflate(R.layout.cf_view_text_edit, null);
			eView = (EditText) root.findViewById(R.id.cfViewTextEdit);
			((MaxByteLengthEditText) eView).setMaxByteLength(getLength());
			// Number items take digits with a decimal point but no sign; other types keep the
			// layout's input type.
			if ("number".equals(itemVO.getItemType())) {
				eView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			// Items that cannot be edited are shown disabled rather than hidden.
			eView.setEnabled(isEdit());
			eView.addTextChangedListener(this);
			addView(root);
		}
	}

	@Override
	public AbsFieldValue getValue() {
		return new FieldValueCommon(getItemKey(), eView.getText().toString());
	}

	@Override
	public void setDefaultValue(String rk, String pvalue) {
		// setText fires the watcher, so a default set here is also written to viewAttribute and
		// may start a local recompute.
		eView.setText(pvalue);
	}

	@Override
	public void setTitle(String txt) {
		// The title view may be missing from the layout, hence the null check; the base class gets
		// the title as well.
		TextView titleView = (TextView) findViewById(R.id.cfViewTitle);
		if (titleView != null) {
			titleView.setText(txt);
		}
		super.setTitle(txt);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (groupView != null && isLocalCompute) {
			groupView.textChangeLisenter(this);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every change, so viewAttribute always holds the text as it now stands.
		viewAttribute.setDefaultValue(s.toString());
	}
}
