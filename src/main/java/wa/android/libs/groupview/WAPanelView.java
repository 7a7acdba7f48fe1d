package wa.android.libs.groupview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical page of row groups, each set apart from the one above.
 */
public class WAPanelView extends LinearLayout {

	public WAPanelView(Context context) {
		this(context, null);
	}

	public WAPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addGroup(WAGroupView group) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) group.getLayoutParams();
		lp.topMargin = (int) (12 * getResources().getDisplayMetrics().density);
		addView(group, lp);
	}
}
