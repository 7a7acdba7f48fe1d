package wa.android.crm.activity;

import android.os.Bundle;
import android.provider.Settings;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * The crm screens' base: the same client id and position as wa.android.libs.util.V631BaseActivity,
 * reached through an instance method.
 */
public class V631BaseActivity extends BaseActivity {

	protected String clientId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clientId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		wa.android.libs.util.V631BaseActivity.locate(this);
	}

	public GpsInfoVO getGpsInfo() {
		return wa.android.libs.util.V631BaseActivity.getGpsInfo();
	}
}
