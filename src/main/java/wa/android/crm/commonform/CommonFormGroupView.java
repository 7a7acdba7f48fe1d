package wa.android.crm.commonform;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wa.android.crm.commonform.filed.AbsFieldValue;
import wa.android.crm.commonform.filed.FieldValue2File;
import wa.android.crm.commonform.view.AbsCommonFormView;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ElementGroupVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.yonyoucrm.R;

/**
 * One group of the form: its name and the field views of its items.
 */
public class CommonFormGroupView extends LinearLayout {

	private List<AbsCommonFormView> views = new ArrayList<AbsCommonFormView>();
	/** The field whose value changed last. */
	private AbsCommonFormView changedView;

	public CommonFormGroupView(Context context, ElementGroupVO group, ElementViewFactory factory, FunInfoVO funInfo,
			String objectid, boolean isCache, int firstId) {
		super(context);
		setOrientation(VERTICAL);
		TextView name = new TextView(context);
		name.setText(group.getName());
		name.setTextColor(getResources().getColor(R.color.row_text));
		name.setPadding(16, 16, 16, 8);
		addView(name);
		for (ElementDataVO item : group.getItems()) {
			AbsCommonFormView view = factory.createView(item, funInfo, objectid, isCache);
			view.setId(firstId + views.size());
			view.groupView = this;
			views.add(view);
			addView(view);
		}
	}

	public List<AbsCommonFormView> getViews() {
		return views;
	}

	public AbsCommonFormView findViewByItemKey(String itemKey) {
		for (AbsCommonFormView view : views) {
			if (view.getItemKey().equals(itemKey)) {
				return view;
			}
		}
		return null;
	}

	/** Sets the fields named in the map: a map value is a stored value, anything else the text; an empty value sets nothing. */
	public void setValues(Map<String, Object> values) {
		for (AbsCommonFormView view : views) {
			Object value = values.get(view.getItemKey());
			if (value instanceof Map) {
				view.setMapValue((Map) value);
			} else if (value != null && !"".equals(value)) {
				view.setDefaultValue(null, String.valueOf(value));
			}
		}
		localFormulars();
	}

	/** The values as stored in a draft: a photo field keeps its pictures, the others their text. */
	public Map<String, Object> getStorageValues() {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (AbsCommonFormView view : views) {
			AbsFieldValue value = view.getValue();
			if (value instanceof FieldValue2File) {
				Map<String, Object> stored = new LinkedHashMap<String, Object>();
				stored.put("value", ((FieldValue2File) value).getList());
				values.put(view.getItemKey(), stored);
			} else {
				values.put(view.getItemKey(), value.getValue());
			}
		}
		return values;
	}

	/** The first required field left empty, or null. */
	public AbsCommonFormView findEmptyRequired() {
		for (AbsCommonFormView view : views) {
			if (view.getViewAttribute().isRequired() && view.getValue().getValue().trim().length() == 0
					&& !(view.getValue() instanceof FieldValue2File)) {
				return view;
			}
		}
		return null;
	}

	public void setView(AbsCommonFormView view) {
		changedView = view;
	}

	/** Gives the other fields of the same key the value of the field that changed. */
	public void setSamekeyValue(String itemKey, String pk, String value, Object unused) {
		for (AbsCommonFormView view : views) {
			if (view != changedView && view.getItemKey().equals(itemKey)) {
				view.setDefaultValue(pk, value);
			}
		}
	}

	public void textChangeLisenter(AbsCommonFormView view) {
		setView(view);
		localFormulars();
	}

	/** The template gives no local formulas, so there is nothing to compute here. */
	public void localFormulars() {
	}
}
