package wa.android.yonyoucrm.fragment;

import wa.android.yonyoucrm.R;

/**
 * The sales-orders tab (M06): its title.
 */
public class SalesOrderFragment extends BlankFragment {

	@Override
	protected int titleRes() {
		return R.string.sales_order;
	}
}
