/*
 * A screen with only a title, the message string, set up by TitleOnlyActivity.
 */
package wa.android.nc631.message.activity;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.TitleOnlyActivity;

/**
 * 消息通知 (M01).
 */
public class NotifyMsgListActivity extends TitleOnlyActivity {

	public NotifyMsgListActivity() {
		super(R.string.message);
	}
}
