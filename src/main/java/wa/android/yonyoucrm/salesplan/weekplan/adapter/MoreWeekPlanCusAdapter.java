/*
 * Adapter for the history weeks. The picked week is stored on the items themselves through
 * setSelected, so setSelection leaves at most one row flagged and getView colours it. setNewData
 * swaps in a whole new list. Arrow clicks are forwarded to the registered listener with the row's
 * position.
 */
package wa.android.yonyoucrm.salesplan.weekplan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.weekplan.vo.WeekPlanHistoryVO;

/**
 * The history weeks: name, week, amount and count, the picked row marked; the row's arrow opens
 * that week through the listener.
 */
public class MoreWeekPlanCusAdapter extends BaseAdapter {

	public interface OnClickListenerForMoreWeek {
		void onClickToDetailArrow(View v, int position);
	}

	private Context context;
	private List<WeekPlanHistoryVO> data;
	private OnClickListenerForMoreWeek listener;

	public MoreWeekPlanCusAdapter(Context context, List<WeekPlanHistoryVO> data) {
		// The list is held by reference, so later changes the caller makes show at the next
		// notifyDataSetChanged.
		this.context = context;
		this.data = data;
	}

	public void setOnClickListenerForMoreWeek(OnClickListenerForMoreWeek listener) {
		this.listener = listener;
	}

	public void setNewData(ArrayList<WeekPlanHistoryVO> list) {
		// A null list becomes an empty one, so getCount returns 0.
		this.data = list == null ? new ArrayList<WeekPlanHistoryVO>() : list;
		notifyDataSetChanged();
	}

	public void setSelection(int position) {
		// Every other row is unflagged; a position outside the list, such as -1, unflags them all.
		for (int idx = 0; idx < data.size(); idx++) {
			data.get(idx).setSelected(idx == position);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public WeekPlanHistoryVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Views are recycled, and every field is rewritten below, so no old values remain.
			convertView = View.inflate(context, R.layout.sales_week_plan_cus_item, null);
		}
		WeekPlanHistoryVO vo = data.get(position);
		((TextView) convertView.findViewById(R.id.typevalue1)).setText(vo.getWeekplanname());
		((TextView) convertView.findViewById(R.id.typevalue3)).setText(vo.getTime());
		((TextView) convertView.findViewById(R.id.typevalue4)).setText(vo.getMoney());
		((TextView) convertView.findViewById(R.id.typevalue5)).setText(vo.getNum());
		// Both branches set a colour, so a recycled row never keeps an earlier highlight.
		convertView.setBackgroundColor(vo.isSelected() ? Color.parseColor("#e6f4ff") : Color.WHITE);
		View arrow = convertView.findViewById(R.id.weekplan_arrow);
		// The region and staff adapters share this layout and never touch the arrow; this one
		// always makes it visible.
		arrow.setVisibility(View.VISIBLE);
		// A new listener captures the current position on each bind, so a recycled arrow reports
		// its present row. The null check at click time allows the listener to be set after
		// binding.
		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickToDetailArrow(v, position);
				}
			}
		});
		return convertView;
	}
}
