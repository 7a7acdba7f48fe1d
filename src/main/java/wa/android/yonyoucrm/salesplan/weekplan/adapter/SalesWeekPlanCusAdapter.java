/*
 * Shows weekly-plan customer rows in a list, one row per SalesWeekPlanCusVO, with five text
 * columns: customer name, a coloured status label, time, money and num. getView inflates the row
 * layout only when the list passes no recycled view. Holder keeps the five TextViews in the view's
 * tag, so findViewById runs once per inflated view. setNewData replaces the backing list and
 * redraws.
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
import wa.android.yonyoucrm.salesplan.weekplan.vo.SalesWeekPlanCusVO;

public class SalesWeekPlanCusAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference and read directly by getCount, getItem and getView; the constructor does
	 * not check it, so it must be non-null before the list asks for a count.
	 */
	private List<SalesWeekPlanCusVO> data;

	/**
	 * 范型集合作为参数，通过构造方法赋值
	 * 
	 * @param mContext
	 *            上下文对象
	 * @param data
	 *            数据源集合对象
	 */
	public SalesWeekPlanCusAdapter(Context mContext,
			List<SalesWeekPlanCusVO> data) {
		this.context = mContext;
		this.data = data;
	}

	/**
	 * 返回数据源集合的条目数量
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * 返回指定位置的对象
	 */
	@Override
	public SalesWeekPlanCusVO getItem(int position) {
		return data.get(position);
	}

	/**
	 * 返回条目Id
	 */
	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id names a different row after setNewData swaps the
		// list.
		return position;
	}

	/**
	 * 返回条目的显示样式
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 获取条目对应的实体
		SalesWeekPlanCusVO cusVO = data.get(position);

		// 初始化当前条目的布局
		if (null == convertView) {

			convertView = View.inflate(context, R.layout.sales_week_plan_cus_item, null);
		}
		// On a recycled row this returns the holder already stored in its tag.
		Holder holder = Holder.getHolder(convertView);
		holder.value1.setText(cusVO.getCustomername());
		String planstatus = cusVO.getPlanstatus();
		// Stays empty for any code other than 1 to 4, so such rows show a blank status. The
		// default case sets no colour, so value2 keeps whatever colour the view last had. For
		// example, "3" matches the pattern, parses to 3 and shows 已上报 in #77bf77. The 1 to 9 digit
		// limit keeps parseInt below Integer.MAX_VALUE: the largest accepted value is 999999999.
		String status = "";
		// A missing or non-numeric planstatus counts as an unknown code.
		switch (planstatus != null && planstatus.matches("\\d{1,9}") ? Integer.parseInt(planstatus) : 0) {
		case 1:
			status = "未填写";
			holder.value2.setTextColor(Color.parseColor("#999999"));
			break;
		case 2:
			status = "已填写";
			holder.value2.setTextColor(Color.parseColor("#33aaff"));
			break;
		case 3:
			status = "已上报";
			holder.value2.setTextColor(Color.parseColor("#77bf77"));
			break;
		case 4:
			status = "已汇总";
			holder.value2.setTextColor(Color.parseColor("#33aaff"));
			break;
		default:
			break;
		}

		holder.value2.setText(status);
		holder.value3.setText(cusVO.getTime());
		holder.value4.setText(cusVO.getMoney());
		holder.value5.setText(cusVO.getNum());
		
		// 返回已经加载好条目布局
		return convertView;

	}

	/**
	 * Keeps the given list itself, not a copy, then redraws; a null list shows no rows.
	 */
	public void setNewData(List<SalesWeekPlanCusVO> weekplanlist) {
		// A null list becomes an empty list, so getCount returns 0 and the list shows no rows.
		this.data = weekplanlist == null ? new ArrayList<SalesWeekPlanCusVO>() : weekplanlist;
		notifyDataSetChanged();
	}

	/**
	 * One instance exists per inflated row view and is created lazily by getHolder.
	 */
	static class Holder {
		private TextView value1;
		private TextView value2;
		private TextView value3;
		private TextView value4;
		private TextView value5;

		private Holder(View convertView) {
			this.value1 = (TextView) convertView
					.findViewById(R.id.typevalue1);
			this.value2 = (TextView) convertView
					.findViewById(R.id.typevalue2);
			this.value3 = (TextView) convertView
					.findViewById(R.id.typevalue3);
			this.value4 = (TextView) convertView
					.findViewById(R.id.typevalue4);
			this.value5 = (TextView) convertView
					.findViewById(R.id.typevalue5);
		}

		/**
		 * Binds the holder to the view the first time, so later calls for that view skip the
		 * lookups.
		 */
		private static Holder getHolder(View convertView) {
			// 优化复用，放置布局和显示内容相互缠绕
			Holder holder = (Holder) convertView.getTag();
			// 复用
			if (null == holder) {
				holder = new Holder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}
}
