/*
 * Fills list rows with one customer's monthly plan each: customer name, a report-status label with
 * its colour, and money and sales totals. getView reuses rows through a Holder, and every bind
 * writes the row position as a string tag on the two clickable containers. The adapter itself
 * listens to those containers. onClick reads the tag back and passes the position to
 * SalesMonthPlanCusListener, choosing the money or volume callback by view id.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.monthlyplan.vo.MonthPlanCusVO;

public class SalesMonthPlanCusAdapter extends BaseAdapter implements View.OnClickListener{
	
	private Context context;
	private List<MonthPlanCusVO> mList;
	private SalesMonthPlanCusListener mListener;
	
	/**
	 * The list is kept as given with no null check, and getCount calls size on it, so a non-null
	 * list is needed before the adapter is attached.
	 */
	public SalesMonthPlanCusAdapter(Context context, List<MonthPlanCusVO> data, SalesMonthPlanCusListener listener){
		this.context = context;
		this.mList = data;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MonthPlanCusVO getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MonthPlanCusVO cusVO = mList.get(position);
		
		Holder holder = null;
		
		if(convertView == null){
			convertView = View.inflate(context, R.layout.sales_month_plan_cus_item, null);
			holder = new Holder();
			holder.value1 = (TextView)convertView.findViewById(R.id.typevalue1);
			holder.value2 = (TextView)convertView.findViewById(R.id.typevalue2);
			holder.value3 = (TextView)convertView.findViewById(R.id.typevalue3);
			holder.value4 = (TextView)convertView.findViewById(R.id.typevalue4);
			holder.value5 = (TextView)convertView.findViewById(R.id.typevalue5);
			holder.value6 = (TextView)convertView.findViewById(R.id.typevalue6);
			holder.value1_content = (RelativeLayout)convertView.findViewById(R.id.value1_content);
			holder.value2_content = (RelativeLayout)convertView.findViewById(R.id.value2_content);
			holder.value1_content.setOnClickListener(this);
			holder.value2_content.setOnClickListener(this);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		// Tags are rewritten on every bind, not only at inflation, because a recycled row's
		// containers would otherwise report the position they had earlier.
		holder.value1_content.setTag(String.valueOf(position));
		holder.value2_content.setTag(String.valueOf(position));
		
		 //客户名称
		holder.value1.setText(cusVO.getCustomerName());
		 //上报状态
		String planstatus = cusVO.getStatus();
		String status = "";
		// A null or non-numeric status counts as an unknown code. Codes 3 and 4 share one label
		// and colour.
		switch (planstatus != null && planstatus.matches("\\d{1,9}") ? Integer.parseInt(planstatus) : 0){
		case 1:
			status = "未填写";
			holder.value2.setTextColor(Color.parseColor("#999999"));
			break;
		case 2:
			status = "已填写";
			holder.value2.setTextColor(Color.parseColor("#33aaff"));
			break;
		case 3:
		case 4:
			status = "已上报";
			holder.value2.setTextColor(Color.parseColor("#77bf77"));
			break;
		default:
			break;
		}
		
		 holder.value2.setText(status);
		 //金额总计
		holder.value4.setText(cusVO.getMoney());
		//销量总计
		holder.value6.setText(cusVO.getNum());
		 
		return convertView;
	}
	
	public void setNewData(List<MonthPlanCusVO> monthPlanCusList){
		if(monthPlanCusList != null && monthPlanCusList != mList){
			mList = monthPlanCusList;
			notifyDataSetChanged();
		}
	}
	
	static class Holder{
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
		// Both containers share this one listener, so the view id picks the callback. Clicks on
		// other ids do nothing, and with no listener set the click is dropped.
		switch(vid){
		case R.id.value1_content:
			if(mListener != null){
				int position = Integer.valueOf((String)v.getTag());
				mListener.onMoneyItemClickListener(v, position);
			}
			break;
		case R.id.value2_content:
			if(mListener != null){
				int position = Integer.valueOf((String)v.getTag());
				mListener.onVolumeItemClickListener(v,position);
			}
			break;
		}
	}
	
	
	/**
	 * position is the adapter index taken from the clicked container's tag, usable with getItem.
	 */
	public interface SalesMonthPlanCusListener{
		public void onMoneyItemClickListener(View view, int position);
		public void onVolumeItemClickListener(View view, int position);
	}
}
