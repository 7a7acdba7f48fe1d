package wa.android.crm.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.libs.commonform.data.ObjectListItem;
import wa.android.yonyoucrm.R;

/**
 * The rows of an object list: the first value of the row large, the others below it. The item id
 * is the row's index in the list. The other object types' list adapters are this one.
 */
public class CustomerListAdapter extends BaseAdapter {

	private Context context;
	private List<MajorObjectVO> list;

	public CustomerListAdapter(Context context, List<MajorObjectVO> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(context, R.layout.object_list_item, null);
		List<ObjectListItem> items = list.get(position).getObjectListItemList();
		StringBuilder more = new StringBuilder();
		for (int i = 1; i < items.size(); i++) {
			more.append(i > 1 ? "  " : "").append(items.get(i).getValue());
		}
		((TextView) view.findViewById(R.id.object_list_item_title))
				.setText(items.isEmpty() ? list.get(position).getName() : items.get(0).getValue());
		((TextView) view.findViewById(R.id.object_list_item_text)).setText(more);
		return view;
	}
}
