/*
 * Shows each PreFabricatedDisplayInfoVO as a name and value row. The adapter keeps the caller's
 * list itself, so entries changed in that list appear after notifyDataSetChanged.
 */
package wa.android.crm.customer.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.PreFabricatedDisplayInfoVO;

/**
 * The account form's shown values: label and value.
 */
public class ShowListViewAdapter extends BaseAdapter {

	private final Context context;
	private final List<PreFabricatedDisplayInfoVO> list;

	public ShowListViewAdapter(Context context, List<PreFabricatedDisplayInfoVO> list) {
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
		// A recycled row is filled in again in place. Both texts are set every time, so no value
		// from the row's previous position remains.
		View view = convertView != null ? convertView : View.inflate(context, R.layout.customer_account_show_item, null);
		((TextView) view.findViewById(R.id.account_item_name)).setText(list.get(position).getName());
		((TextView) view.findViewById(R.id.account_item_value)).setText(list.get(position).getValue());
		return view;
	}
}
