/*
 * Binds a list of past monthly-plan records to list rows, one row per record, showing name, update
 * time, and money and sales-count figures with their percentages. getView inflates or reuses a
 * row, caches its views in a Holder and hands binding to updateDataToUI, which colours the two
 * percentage texts through getPercentageColor. The list is shared by reference with the caller.
 * setSelection changes each record's selected flag in place and setNewData swaps the list, and
 * both call notifyDataSetChanged so the rows redraw.
 */
package wa.android.yonyoucrm.salesplan.monthlyplan.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.monthlyplan.vo.MonthPlanHistoryVO;

public class MoreMonthForSalesPlanCusAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<MonthPlanHistoryVO> mList;

	public MoreMonthForSalesPlanCusAdapter(BaseActivity context, List<MonthPlanHistoryVO> list){
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
		// A null list becomes an empty one so getCount, getItem and setSelection can use mList
		// without a null check; getCount then returns 0.
		if(this.mList == null){
			this.mList = new ArrayList<MonthPlanHistoryVO>();
		}
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.sales_month_plan_past_month_item, null);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.selected_icon);
			holder.value1 = (TextView) convertView.findViewById(R.id.value1);
			holder.value2 = (TextView) convertView.findViewById(R.id.value2);
			holder.value3 = (TextView) convertView.findViewById(R.id.value3);
			holder.value4 = (TextView) convertView.findViewById(R.id.value4);
			holder.value5 = (TextView) convertView.findViewById(R.id.value5);
			holder.value6 = (TextView) convertView.findViewById(R.id.value6);
			holder.value7 = (TextView) convertView.findViewById(R.id.value7);
			holder.value8 = (TextView) convertView.findViewById(R.id.value8);
			holder.value9 = (TextView) convertView.findViewById(R.id.value9);
			
			// The Holder rides on the row's tag, so a recycled row (convertView not null) skips
			// the findViewById lookups.
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		updateDataToUI(position, holder);
		
		return convertView;
	}
	
	private class Holder{
		private ImageView selectedIcon;
		private TextView value1;
		private TextView value2;
		private TextView value3;
		private TextView value4;
		private TextView value5;
		private TextView value6;
		private TextView value7;
		private TextView value8;
		private TextView value9;
	}
	
	private void updateDataToUI(int position, Holder holder) {
		MonthPlanHistoryVO historyVO = mList.get(position);
		
		// Both branches set visibility because a recycled row may still show the icon from the
		// record it displayed before.
		if(historyVO.isSelected()){
			holder.selectedIcon.setVisibility(View.VISIBLE);
		}else{
			holder.selectedIcon.setVisibility(View.GONE);
		}
		
		holder.value1.setText(historyVO.getMonthPlanName());
		holder.value3.setText(historyVO.getUpdateTime());
		holder.value4.setText(historyVO.getMoneyPercentage());
		holder.value5.setText(historyVO.getPlanMoney());
		holder.value6.setText(historyVO.getRealMoney());
		holder.value7.setText(historyVO.getSalesCountPercentage());
		holder.value8.setText(historyVO.getPlanSalesCount());
		holder.value9.setText(historyVO.getRealSalesCount());
		
		holder.value4.setTextColor(Color.parseColor(getPercentageColor(historyVO.getMoneyPercentage())));
		holder.value7.setTextColor(Color.parseColor(getPercentageColor(historyVO.getSalesCountPercentage())));
	}
	
	/**
	 * @param range percentage text such as "50%"
	 * @return 0 or unparsable red, 1-99 blue, otherwise green
	 */
	private String getPercentageColor(String range){
		
		String s = "#ff6666";
		
		if(range == null){
			return "#ff6666";
		}
		
		int temp = 0;
		// Only the text before the first "%" is parsed, and only when "%" is not the first
		// character. "50%" gives pos 2 and temp 50 (blue), and "100%" gives 100 (green). "50" (pos
		// -1), "%" (pos 0) and "ab%" (exception caught) all leave temp at 0 (red).
		int pos = range.indexOf("%");
		if(pos > 0){
			try{
				temp = Integer.valueOf(range.substring(0, pos));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		if(temp == 0){
			s = "#ff6666";
		}else if(temp > 0 && 100 > temp){
			s = "#33aaff";
		}else{
			s = "#77bf77";
		}
		
		return s;
	}
	
	
	
	/**
	 * Null and the list already held are ignored, so a caller that edits the current list in place
	 * has to call notifyDataSetChanged itself.
	 */
	public void setNewData(List<MonthPlanHistoryVO> list){
		if(list != null && mList != list){
			mList = list;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Exactly one record ends up selected, the one at position, and a position outside the list
	 * clears every flag. Example: with three records and position 1 the flags become false, true,
	 * false.
	 */
	public void setSelection(int position){
		for(int idx=0; idx<mList.size(); idx++){
			MonthPlanHistoryVO historyVO = mList.get(idx);
			if(position == idx){
				historyVO.setSelected(true);
			}else{
				historyVO.setSelected(false);
			}
		}
		notifyDataSetChanged();
	}
}
