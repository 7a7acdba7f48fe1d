package wa.android.libs.commonform.dataprovider;

import android.content.Context;
import android.os.Handler;

/**
 * The common-form library's name for the requester; the work is in the crm one.
 */
public abstract class WAVORequester extends wa.android.crm.commonform.dataprovider.WAVORequester {

	public WAVORequester(Context context, Handler handler, int msgId) {
		super(context, handler, msgId);
	}
}
