package wa.android.libs.groupview;

import android.content.Context;
import android.widget.LinearLayout;

import wa.android.yonyoucrm.R;

/**
 * A white block of rows, one under another, laid out as a full-width row of its panel.
 */
public class WAGroupView extends LinearLayout {

	public WAGroupView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundResource(R.color.row_back);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void addRow(android.view.View row) {
		addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
