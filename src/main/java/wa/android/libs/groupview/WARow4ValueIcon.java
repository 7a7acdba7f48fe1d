/*
 * Builds a clickable horizontal row in code: a square icon followed by a 16sp text value,
 * vertically centred. setValue and setIcon change them after construction.
 */
package wa.android.libs.groupview;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.yonyoucrm.R;

/**
 * A row of an icon and a value.
 */
public class WARow4ValueIcon extends LinearLayout {

	private ImageView icon;
	private TextView value;

	public WARow4ValueIcon(Context context) {
		super(context);
		// 12dp in pixels: at density 2.0 this gives 24px padding on every side and a 48px square
		// icon.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(pad, pad, pad, pad);
		setClickable(true);
		icon = new ImageView(context);
		addView(icon, new LinearLayout.LayoutParams(2 * pad, 2 * pad));
		value = new TextView(context);
		value.setTextColor(getResources().getColor(R.color.row_text));
		// With one argument setTextSize takes scaled pixels, so the text follows the user's font
		// size.
		value.setTextSize(16);
		value.setPadding(pad, 0, 0, 0);
		addView(value);
	}

	public void setValue(String text) {
		value.setText(text);
	}

	public void setIcon(int resId) {
		icon.setImageResource(resId);
	}
}
