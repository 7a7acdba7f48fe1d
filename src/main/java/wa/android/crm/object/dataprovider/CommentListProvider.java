package wa.android.crm.object.dataprovider;

import android.os.Handler;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WARequestVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;

/**
 * The comment requests of a detail screen; the comments themselves are asked by the comment list.
 */
public class CommentListProvider extends WAVORequester {

	public CommentListProvider(BaseActivity context, Handler handler) {
		super(context, handler, 0);
	}

	@Override
	public void onRequested(WARequestVO vo) {
	}
}
