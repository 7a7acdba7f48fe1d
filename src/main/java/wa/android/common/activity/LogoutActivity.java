/*
 * Logout screen with no layout. It deletes the stored user id, password and real name, then opens
 * LoginActivity in a new task and finishes. USER_NAME and the server settings are kept, so the
 * login screen is prefilled and can still reach the server.
 */
package wa.android.common.activity;

import android.content.Intent;
import android.os.Bundle;

import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;

/**
 * Clears the saved login and returns to the login screen; the server connection stays.
 */
public class LogoutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferencesUtil.delPreference(this, SavedLoginConfig.USER_ID);
		PreferencesUtil.delPreference(this, SavedLoginConfig.PASSWORD);
		PreferencesUtil.delPreference(this, "username_real");
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK with CLEAR_TASK removes every screen of the old session, so Back from the login
		// screen cannot return to it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
