/*
 * Turns each template item into a field view. The item's type picks the view class, and every view
 * then gets the item's name as its title and, when there is one, the item's default value.
 * CommonFormGroupView calls this once for each item of a group.
 */
package wa.android.crm.commonform;

import android.content.Context;
import android.text.TextUtils;

import wa.android.crm.commonform.view.AbsCommonFormView;
import wa.android.crm.commonform.view.CFDateView;
import wa.android.crm.commonform.view.CFEditBooleanView;
import wa.android.crm.commonform.view.CFPhotoView;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.view.CFTextAreaView;
import wa.android.libs.commonform.view.CFTextEditView;

/**
 * Makes the field view of a template item by its type.
 */
public class ElementViewFactory {

	private Context context;

	public ElementViewFactory(Context context) {
		this.context = context;
	}

	/**
	 * Type matching is case-sensitive, so "Date", a null type or any unknown type gets a plain
	 * text edit view. Only the photo view receives funInfo, objectid and isCache.
	 */
	public AbsCommonFormView createView(ElementDataVO item, FunInfoVO funInfo, String objectid, boolean isCache) {
		AbsCommonFormView view;
		String type = item.getItemType();
		if ("textarea".equals(type)) {
			view = new CFTextAreaView(context, item);
		} else if ("boolean".equals(type)) {
			view = new CFEditBooleanView(context, item);
		} else if ("date".equals(type) || "datetime".equals(type)) {
			view = new CFDateView(context, item);
		} else if ("photo".equals(type)) {
			view = new CFPhotoView(context, item, funInfo, objectid, isCache);
		} else {
			view = new CFTextEditView(context, item);
		}
		view.setTitle(item.getName());
		// A null or empty default is skipped, so the view keeps its own starting value; the pk is
		// passed as null.
		if (!TextUtils.isEmpty(item.getDefaultValue())) {
			view.setDefaultValue(null, item.getDefaultValue());
		}
		return view;
	}
}
