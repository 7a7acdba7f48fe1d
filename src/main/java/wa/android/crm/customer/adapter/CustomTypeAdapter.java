/*
 * Shows each BaseCustomTypeVO's name as a one-line text row, coloured by that VO's own isclick
 * flag, so the selection lives in the VOs and not in the adapter. clearClickStatus resets every
 * flag but does not redraw, so the rows change only after notifyDataSetChanged.
 */
package wa.android.crm.customer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.crm.customer.data.BaseCustomTypeVO;
import wa.android.yonyoucrm.R;

/**
 * The customer types to pick from; the picked one is drawn in blue. An item's id is its position.
 */
public class CustomTypeAdapter extends BaseAdapter {

	private final Context context;
	private final List<BaseCustomTypeVO> list;

	public CustomTypeAdapter(Context context, List<BaseCustomTypeVO> list) {
		this.context = context;
		this.list = list;
	}

	public void clearClickStatus() {
		for (BaseCustomTypeVO vo : list) {
			vo.setIsclick(false);
		}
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
		// The inflated layout's root must be a TextView, because the view is cast straight to one.
		TextView view = (TextView) (convertView != null ? convertView
				: View.inflate(context, R.layout.layout_searchhistorylist, null));
		BaseCustomTypeVO vo = list.get(position);
		view.setText(vo.getName());
		// Blue (51, 170, 255) marks the clicked type; all others are dark grey (51, 51, 51).
		view.setTextColor(vo.isIsclick() ? Color.rgb(51, 170, 255) : Color.rgb(51, 51, 51));
		return view;
	}
}
