package wa.android.crm.serviceorder.adapter;

import android.content.Context;

import java.util.List;

import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.customer.adapter.CustomerListAdapter;

/**
 * The rows of this object type's list (see CustomerListAdapter).
 */
public class ServiceOrderListAdapter extends CustomerListAdapter {

	public ServiceOrderListAdapter(Context context, List<MajorObjectVO> list) {
		super(context, list);
	}
}
