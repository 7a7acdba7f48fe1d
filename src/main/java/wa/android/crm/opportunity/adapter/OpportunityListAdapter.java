package wa.android.crm.opportunity.adapter;

import android.content.Context;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.adapter.CustomerListAdapter;

/**
 * The rows of this object type's list (see CustomerListAdapter).
 */
public class OpportunityListAdapter extends CustomerListAdapter {

	public OpportunityListAdapter(Context context, List<MajorObjectVO> list) {
		super(context, list);
	}
}
