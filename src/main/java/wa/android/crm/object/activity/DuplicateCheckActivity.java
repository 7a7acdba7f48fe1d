package wa.android.crm.object.activity;

import android.os.Bundle;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * The duplicate check of a list's object type ("objectName"): opens with its title and a way back.
 */
public class DuplicateCheckActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_only);
		setCommonTitle(R.string.duplicate_check_title);
	}
}
