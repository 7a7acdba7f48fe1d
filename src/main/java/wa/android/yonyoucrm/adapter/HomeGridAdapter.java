/*
 * Adapter for the home grid. The cell size is computed once, in the constructor, from the screen
 * width. getView inflates home_grid_item for new cells, gives each one a square size, and fills
 * the icon, name and badge from the FuncVO at that position. The badge shows only when its count
 * is neither empty nor "0".
 */
package wa.android.yonyoucrm.adapter;

import java.util.ArrayList;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import wa.android.libs.commonform.data.FuncVO;
import wa.android.yonyoucrm.R;

/**
 * The home grid: each function's icon and name, with its badge when it has a count. Four cells a row,
 * each a quarter of the screen wide and as high.
 */
public class HomeGridAdapter extends BaseAdapter {

	/**
	 * With a 1080 px screen the cells are 270 px; integer division drops the remainder, so a 1081
	 * px screen also gives 270.
	 */
	private static final int COLUMNS = 4;

	private ArrayList<FuncVO> list;
	private FragmentActivity activity;
	private int cellSize;

	public HomeGridAdapter(ArrayList<FuncVO> list, FragmentActivity activity, int screenWidth) {
		this.list = list;
		this.activity = activity;
		this.cellSize = screenWidth / COLUMNS;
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
			convertView = activity.getLayoutInflater().inflate(R.layout.home_grid_item, parent, false);
			// Only new cells are sized; recycled ones keep that size because every cell is the
			// same.
			convertView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
		}
		FuncVO func = list.get(position);
		((ImageView) convertView.findViewById(R.id.home_grid_icon)).setImageDrawable(func.getPic(activity));
		((TextView) convertView.findViewById(R.id.home_grid_name)).setText(func.getName());
		TextView badge = (TextView) convertView.findViewById(R.id.home_grid_badge);
		String count = func.getBadge();
		// null, "" and "0" hide the badge, while "5" shows "5"; the text is also cleared, so a
		// recycled cell never keeps an old count.
		boolean shown = !TextUtils.isEmpty(count) && !"0".equals(count);
		badge.setText(shown ? count : "");
		badge.setVisibility(shown ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
