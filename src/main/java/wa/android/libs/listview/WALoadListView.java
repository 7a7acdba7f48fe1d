package wa.android.libs.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's name of the pull-to-refresh list; the work is in wa.android.yonyoucrm.view.WALoadListView.
 */
public class WALoadListView extends wa.android.yonyoucrm.view.WALoadListView {

	public interface OnRefreshListener extends wa.android.yonyoucrm.view.WALoadListView.OnRefreshListener {
	}

	public WALoadListView(Context context) {
		super(context);
	}

	public WALoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
