/*
 * Lists every stored draft of all forms, rebuilding the list from the index on each resume and
 * after each delete. The adapter is built over the items field, so refresh clears and refills that
 * same list and then notifies the adapter. A tap hands the entry to LocalStorageUtil.sendData; a
 * long press asks first, then deletes through deleteVO.
 */
package wa.android.libs.cache.activity;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.cache.DataItem;
import wa.android.libs.cache.LocalStorageUtil;
import wa.android.yonyoucrm.R;

/**
 * 本地暂存: the stored drafts of all forms. A tap reopens a draft in its form, a long press
 * deletes it.
 */
public class CacheDataActivity extends BaseActivity {

	/**
	 * Shared with the adapter, so it must be changed in place and never replaced, or the list view
	 * would stop seeing updates.
	 */
	private List<DataItem> items = new ArrayList<DataItem>();
	private ArrayAdapter<DataItem> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cache_data);
		setCommonTitle(R.string.cache_data_title);
		ListView listView = (ListView) findViewById(R.id.cache_data_list);
		listView.setEmptyView(findViewById(R.id.cache_data_empty));
		adapter = new ArrayAdapter<DataItem>(this, R.layout.cache_data_item, items) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.cache_data_item, parent, false);
				}
				// desc: the time, then the form's title and the record name
				List<String> desc = getItem(position).getDesc();
				// Element 0 of desc is the time and the rest are joined with single spaces: ["t",
				// "Order", "A"] gives the title "Order A" and the time "t"; an empty desc gives an
				// empty title and time.
				StringBuilder title = new StringBuilder();
				for (int i = 1; i < desc.size(); i++) {
					title.append(i > 1 ? " " : "").append(desc.get(i));
				}
				((TextView) view.findViewById(R.id.cache_data_item_title)).setText(title);
				((TextView) view.findViewById(R.id.cache_data_item_time)).setText(desc.isEmpty() ? "" : desc.get(0));
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LocalStorageUtil.sendData(CacheDataActivity.this, items.get(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final DataItem item = items.get(position);
				new AlertDialog.Builder(CacheDataActivity.this).setMessage(R.string.cache_data_delete)
						.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								LocalStorageUtil.deleteVO(CacheDataActivity.this, item);
								refresh();
							}
						}).setNegativeButton(R.string.cancel, null).show();
				// Returning true consumes the long press, so the item click listener does not also
				// open the draft.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// a reopened draft is gone once its form has saved it
		refresh();
	}

	private void refresh() {
		items.clear();
		// Drafts of different forms follow the index map's key order, each form's own entries
		// newest first as CacheUtils stores them.
		for (List<DataItem> list : LocalStorageUtil.getDataFromCache(this).values()) {
			items.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}
}
