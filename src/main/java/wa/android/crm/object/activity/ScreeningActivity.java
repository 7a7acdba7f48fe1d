package wa.android.crm.object.activity;

import android.os.Bundle;

import wa.android.common.activity.BaseActivity;
import wa.android.common.dialog.LoadingDialog;
import wa.android.yonyoucrm.R;

/**
 * The sort and filter screen: opens with its title and a way back. progressDlg is shown while the
 * screening view looks addresses up.
 */
public class ScreeningActivity extends BaseActivity {

	public LoadingDialog progressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_only);
		setCommonTitle(R.string.screening_title);
		progressDlg = new LoadingDialog(this);
	}
}
