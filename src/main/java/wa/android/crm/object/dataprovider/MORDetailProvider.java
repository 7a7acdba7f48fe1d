package wa.android.crm.object.dataprovider;

import android.os.Handler;

import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.commonform.dataprovider.CFDetailProvider;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;

/**
 * Asks for the detail of a related record (one not of a main list) with the given action: the
 * record is the row's "id" parameter, its function the related leg's. Replies as CFDetailProvider.
 */
public class MORDetailProvider {

	private BaseActivity context;
	private Handler handler;

	public MORDetailProvider(BaseActivity context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@SuppressWarnings("unchecked")
	public void getCFDetail(NoMajorVO noMajor, RelateShowItem item, String action) {
		String id = null;
		for (ParamItem param : noMajor.getParamitemlist()) {
			if ("id".equals(param.getId())) {
				id = param.getValue();
			}
		}
		new CFDetailProvider(context, handler, new String[] { action, null }, null).getCFDetail(id,
				(List<FunInfoVO>) item.getFuninfo(), true);
	}
}
