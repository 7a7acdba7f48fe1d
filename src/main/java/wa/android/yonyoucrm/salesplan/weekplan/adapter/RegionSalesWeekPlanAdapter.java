package wa.android.yonyoucrm.salesplan.weekplan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.salesplan.weekplan.vo.RegionVO;

/**
 * The rows of a region's week plans: name, amount and count. The caller starts it with an empty
 * list of another element type, so the first list is taken untyped.
 */
public class RegionSalesWeekPlanAdapter extends BaseAdapter {

	private Context context;
	private List<?> list;

	public RegionSalesWeekPlanAdapter(Context context, List<?> list) {
		this.context = context;
		this.list = list;
	}

	public void setNewData(List<RegionVO> regionList) {
		this.list = regionList == null ? new ArrayList<RegionVO>() : regionList;
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.sales_week_plan_cus_item, null);
		}
		RegionVO vo = (RegionVO) list.get(position);
		((TextView) convertView.findViewById(R.id.typevalue1)).setText(vo.getName());
		((TextView) convertView.findViewById(R.id.typevalue4)).setText(vo.getMoney());
		((TextView) convertView.findViewById(R.id.typevalue5)).setText(vo.getNum());
		return convertView;
	}
}
