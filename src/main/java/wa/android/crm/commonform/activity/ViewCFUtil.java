package wa.android.crm.commonform.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import wa.android.crm.commonform.data.Group;
import wa.android.crm.commonform.data.HeaderVO;
import wa.android.libs.commonform.data.BodyVO;
import wa.android.libs.commonform.data.ChildRowVO;
import wa.android.libs.commonform.data.ItemVO;
import wa.android.libs.commonform.data.RowVO;
import wa.android.libs.commonform.data.ShowFormDataVO;
import wa.android.libs.commonform.view.NameValueView;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;

/**
 * Builds a record's detail: one group of NameValueView rows per header group, then one row per body
 * group that opens its lines.
 */
public class ViewCFUtil {

	/**
	 * Puts detailView into content and fills it with the detail's groups.
	 */
	@SuppressWarnings("unchecked")
	public static void createAllBy(Context context, ShowFormDataVO data, WAPanelView content,
			ItemWithAttachOnClickListener attachListener, ChildOnClickListener childListener, WAPanelView detailView,
			String objectType, String objName) {
		content.addView(detailView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		for (HeaderVO header : data.getHeader()) {
			for (Group group : header.getListgroup()) {
				detailView.addGroup(createGroup(context, group.getRow(), attachListener));
			}
		}
		addBodies(context, data, detailView, childListener);
	}

	/**
	 * One row per row of the group: the first item's value names it, the second item's values are
	 * its value. A file item's row opens its attachments through the listener.
	 */
	public static WAGroupView createGroup(Context context, List<RowVO> rows, final ItemWithAttachOnClickListener listener) {
		WAGroupView group = new WAGroupView(context);
		for (RowVO row : rows) {
			List<ItemVO> items = row.getItem();
			NameValueView view = new NameValueView(context, row);
			final ItemVO value = items.size() > 1 ? items.get(1) : null;
			view.setValue(items.isEmpty() || items.get(0).getValue().isEmpty() ? "" : items.get(0).getValue().get(0),
					value == null ? "" : TextUtils.join(",", value.getValue()));
			if (value != null && listener != null && ("file".equals(value.getMode()) || "filefield".equals(value.getMode()))) {
				view.setVisibility(View.VISIBLE);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAttachClick(value.getMode(), new String[] {
								value.getValue().isEmpty() ? "0" : value.getValue().get(0), value.getId() });
					}
				});
			}
			group.addRow(view);
		}
		return group;
	}

	/** One row per body group, naming it and counting its lines; a click hands the lines on. */
	static void addBodies(Context context, ShowFormDataVO data, WAPanelView detailView, final ChildOnClickListener listener) {
		if (data.getBodylist().isEmpty()) {
			return;
		}
		WAGroupView group = new WAGroupView(context);
		for (final BodyVO body : data.getBodylist()) {
			NameValueView view = new NameValueView(context);
			view.setValue(body.getName(), String.valueOf(body.getBody().size()));
			if (listener != null) {
				view.setVisibility(View.VISIBLE);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onChildClick(body.getBody());
					}
				});
			}
			group.addRow(view);
		}
		detailView.addGroup(group);
	}

	/** Told when a file row is clicked: the item type, and {number of files, item key}. */
	public static class ItemWithAttachOnClickListener {
		protected void onAttachClick(String type, String[] attachitemkey) {
		}
	}

	public interface ChildOnClickListener {
		void onChildClick(List<ChildRowVO> childList);
	}
}
