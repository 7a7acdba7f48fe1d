package wa.android.yonyoucrm.adapter;

import android.content.Context;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.adapter.CustomerListAdapter;

/**
 * The rows of this object type's list (see CustomerListAdapter).
 */
public class AssistOrderAdapter extends CustomerListAdapter {

	public AssistOrderAdapter(Context context, List<MajorObjectVO> list) {
		super(context, list);
	}
}
