package wa.android.libs.attachment.provider;

import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;

/**
 * The attachment download of the crm form (see its CFAttachProvider) under the component and the
 * action ("getATT") the caller names.
 */
public class CFAttachProvider extends wa.android.crm.commonform.dataprovider.CFAttachProvider {

	public CFAttachProvider(BaseActivity context, Handler handler, String componentId, Map<String, String> actions) {
		super(context, handler);
		this.componentId = componentId;
		this.actionType = actions.get("getATT");
	}
}
