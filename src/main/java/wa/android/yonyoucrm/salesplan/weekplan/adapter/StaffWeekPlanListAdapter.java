/*
 * Lists a week's StaffVO rows in the shared sales_week_plan_cus_item layout, filling all five
 * value columns. It has no selection and no click handling. A null list is stored as an empty one,
 * both at construction and on replacement.
 */
package wa.android.yonyoucrm.salesplan.weekplan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.weekplan.vo.StaffVO;

/**
 * The manager's staff for a week: name, plan status, submit time, amount and count.
 */
public class StaffWeekPlanListAdapter extends BaseAdapter {

	private Context context;
	private List<StaffVO> staffVOList;

	public StaffWeekPlanListAdapter(Context context, List<StaffVO> staffVOList) {
		this.context = context;
		// Going through the setter means a null argument gives an empty list rather than failing
		// in getCount.
		setStaffVOList(staffVOList);
	}

	/**
	 * Replacing the list does not notify the view; the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setStaffVOList(List<StaffVO> staffVOList) {
		this.staffVOList = staffVOList == null ? new ArrayList<StaffVO>() : staffVOList;
	}

	@Override
	public int getCount() {
		return staffVOList.size();
	}

	@Override
	public StaffVO getItem(int position) {
		return staffVOList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled views are reused, and all five texts are rewritten on each bind.
			convertView = View.inflate(context, R.layout.sales_week_plan_cus_item, null);
		}
		StaffVO vo = staffVOList.get(position);
		((TextView) convertView.findViewById(R.id.typevalue1)).setText(vo.getName());
		((TextView) convertView.findViewById(R.id.typevalue2)).setText(vo.getPlanstatus());
		((TextView) convertView.findViewById(R.id.typevalue3)).setText(vo.getTime());
		((TextView) convertView.findViewById(R.id.typevalue4)).setText(vo.getMoney());
		((TextView) convertView.findViewById(R.id.typevalue5)).setText(vo.getNum());
		return convertView;
	}
}
