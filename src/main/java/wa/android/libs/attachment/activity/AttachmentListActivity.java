package wa.android.libs.attachment.activity;

import android.os.Bundle;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * The attachments of a record's file field: opens with its title and a way back.
 */
public class AttachmentListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_only);
		setCommonTitle(R.string.attachment_list_title);
	}
}
