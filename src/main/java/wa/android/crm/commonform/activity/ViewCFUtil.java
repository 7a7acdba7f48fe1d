package wa.android.crm.commonform.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.data.Group;
import wa.android.crm.commonform.data.HeaderVO;
import wa.android.crm.customer.dataprovider.MarketingCamDetailProvider;
import wa.android.libs.commonform.data.BodyVO;
import wa.android.libs.commonform.data.ChildRowVO;
import wa.android.libs.commonform.data.ElementDataVO;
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
	 * its value. A file item's row opens its attachments through the listener; a photo item's row
	 * (its value a file id) shows the number of its pictures and opens them through the listener.
	 */
	public static WAGroupView createGroup(Context context, List<RowVO> rows, final ItemWithAttachOnClickListener listener) {
		WAGroupView group = new WAGroupView(context);
		for (RowVO row : rows) {
			List<ItemVO> items = row.getItem();
			NameValueView view = new NameValueView(context, row);
			final ItemVO value = items.size() > 1 ? items.get(1) : null;
			final String name = items.isEmpty() || items.get(0).getValue().isEmpty() ? "" : items.get(0).getValue().get(0);
			boolean photo = value != null && "photo".equals(value.getMode());
			view.setValue(name, value == null || photo ? "" : TextUtils.join(",", value.getValue()));
			if (photo) {
				countPhotos((BaseActivity) context, view, value);
			}
			if (value != null && listener != null && ("file".equals(value.getMode()) || "filefield".equals(value.getMode()) || photo)) {
				view.setVisibility(View.VISIBLE);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAttachClick(value.getMode(), new String[] {
								value.getValue().isEmpty() ? "0" : value.getValue().get(0), value.getId(), name });
					}
				});
			}
			group.addRow(view);
		}
		return group;
	}

	/** A photo item (key and file id) as the photo field's screens ask for its pictures. */
	static ElementDataVO photoItem(String itemkey, String fileid) {
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("itemkey", itemkey);
		attributes.put("itemtype", "photo");
		attributes.put("defaultvalue", fileid);
		ElementDataVO item = new ElementDataVO();
		item.setAttributes(attributes);
		return item;
	}

	/** Shows on the row the number of pictures that getPicZipList lists for the photo item's file id. */
	private static void countPhotos(BaseActivity context, final NameValueView view, ItemVO value) {
		new MarketingCamDetailProvider(context, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 7) {
					view.setSize(String.valueOf(((List<?>) msg.obj).size()));
				}
				return true;
			}
		}), 100).getMarketingPicZipList("", null, photoItem(value.getId(), TextUtils.join(",", value.getValue())));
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

	/**
	 * Told when a file or photo row is clicked: the item type, and {number of files (a photo row: its
	 * file id), item key, row name}.
	 */
	public static class ItemWithAttachOnClickListener {
		protected void onAttachClick(String type, String[] attachitemkey) {
		}
	}

	public interface ChildOnClickListener {
		void onChildClick(List<ChildRowVO> childList);
	}
}
