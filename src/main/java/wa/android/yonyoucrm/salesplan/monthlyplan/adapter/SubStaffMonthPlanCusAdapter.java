/*
 * Shows each subordinate staff member's monthly plan in the same row layout the customer list
 * uses, filling the name, money total and sales total. Rows are recycled through a Holder, and
 * each bind tags the two clickable containers with the row position as a string. onClick parses
 * that tag and passes it to SubStaffMonthPlanCusListener, using the money callback for one
 * container and the volume callback for the other.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.monthlyplan.vo.SubStaffMonthPlanCusVO;

public class SubStaffMonthPlanCusAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<SubStaffMonthPlanCusVO> mList;
	private SubStaffMonthPlanCusListener mListener;

	/**
	 * data is stored without a null check and getCount calls size on it, so it must be non-null;
	 * setNewData can later replace it.
	 */
	public SubStaffMonthPlanCusAdapter(Context context, List<SubStaffMonthPlanCusVO> data,
			SubStaffMonthPlanCusListener listener) {
		this.context = context;
		this.mList = data;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SubStaffMonthPlanCusVO getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubStaffMonthPlanCusVO cusVO = mList.get(position);

		Holder holder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.sales_month_plan_cus_item, null);
			holder = new Holder();
			holder.value1 = (TextView) convertView.findViewById(R.id.typevalue1);
			holder.value2 = (TextView) convertView.findViewById(R.id.typevalue2);
			holder.value3 = (TextView) convertView.findViewById(R.id.typevalue3);
			holder.value4 = (TextView) convertView.findViewById(R.id.typevalue4);
			holder.value5 = (TextView) convertView.findViewById(R.id.typevalue5);
			holder.value6 = (TextView) convertView.findViewById(R.id.typevalue6);
			holder.value1_content = (RelativeLayout) convertView.findViewById(R.id.value1_content);
			holder.value2_content = (RelativeLayout) convertView.findViewById(R.id.value2_content);
			holder.value1_content.setOnClickListener(this);
			holder.value2_content.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Set on every bind because recycled containers keep the tag of the row they showed
		// before, and onClick relies on this tag for the position.
		holder.value1_content.setTag(String.valueOf(position));
		holder.value2_content.setTag(String.valueOf(position));
		// 名称
		holder.value1.setText(cusVO.getName());
		// 金额总计
		holder.value4.setText(cusVO.getMoney());
		// 销量总计
		holder.value6.setText(cusVO.getNum());

		return convertView;
	}

	/**
	 * A null list or the list already held is ignored, so in-place edits to the current list need
	 * a separate notifyDataSetChanged call.
	 */
	public void setNewData(List<SubStaffMonthPlanCusVO> monthPlanCusList) {
		if (monthPlanCusList != null && monthPlanCusList != mList) {
			mList = monthPlanCusList;
			notifyDataSetChanged();
		}
	}

	static class Holder {
		private TextView value1;
		private TextView value2;
		private TextView value3;
		private TextView value4;
		private TextView value5;
		private TextView value6;
		private RelativeLayout value1_content;
		private RelativeLayout value2_content;

	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.value1_content:
			if (mListener != null) {
				// Integer.valueOf undoes the String.valueOf tag written in getView, so tag "3"
				// yields position 3.
				int position = Integer.valueOf((String) v.getTag());
				mListener.onMoneyItemClickListener(v, position);
			}
			break;
		case R.id.value2_content:
			if (mListener != null) {
				int position = Integer.valueOf((String) v.getTag());
				mListener.onVolumeItemClickListener(v, position);
			}
			break;
		}
	}

	/**
	 * Implementers receive the clicked container and the adapter position, which they can pass to
	 * getItem.
	 */
	public interface SubStaffMonthPlanCusListener {
		public void onMoneyItemClickListener(View view, int position);

		public void onVolumeItemClickListener(View view, int position);
	}
}
