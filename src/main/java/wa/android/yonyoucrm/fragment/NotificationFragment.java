package wa.android.yonyoucrm.fragment;

import wa.android.yonyoucrm.R;

/**
 * The notifications tab (M01): its title.
 */
public class NotificationFragment extends BlankFragment {

	@Override
	protected int titleRes() {
		return R.string.message;
	}
}
