/*
 * A local-attachment screen that passes its string to TitleOnlyActivity as its title and adds
 * nothing more.
 */
package wa.android.crm.attachment;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.TitleOnlyActivity;

/**
 * 本地附件 (M02).
 */
public class LocalAttchmentActivity extends TitleOnlyActivity {

	public LocalAttchmentActivity() {
		super(R.string.local_attachment);
	}
}
