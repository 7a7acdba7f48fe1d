/*
 * A settings screen that passes the setting string to TitleOnlyActivity as its title and adds
 * nothing more.
 */
package wa.android.crm.activity;

import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.TitleOnlyActivity;

/**
 * CRM 设置 (M03).
 */
public class CRMSettingActivity extends TitleOnlyActivity {

	public CRMSettingActivity() {
		super(R.string.setting);
	}
}
