/*
 * Edits the server IP and port stored in preferences; SavedLoginConfig.getUrl builds every request
 * address from these values. It shows the saved values, and on save writes both trimmed values and
 * closes.
 */
package wa.android.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.yonyoucrm.R;

/**
 * Sets the server's address and port that every request goes to.
 */
public class SetConnectionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_connection);
		setCommonTitle(R.string.server_setting);
		final EditText ip = (EditText) findViewById(R.id.connection_ip);
		final EditText port = (EditText) findViewById(R.id.connection_port);
		SavedLoginConfig config = SavedLoginConfig.getInstance(this);
		// The saved values are shown; unset keys read as "".
		ip.setText(config.getIp());
		port.setText(config.getPort());
		findViewById(R.id.connection_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are trimmed and written without checks, and getUrl joins them unchanged
				// into the URL.
				PreferencesUtil.writePreference(SetConnectionActivity.this, SavedLoginConfig.SERVER_IP, ip.getText().toString().trim());
				PreferencesUtil.writePreference(SetConnectionActivity.this, SavedLoginConfig.SERVER_PORT, port.getText().toString().trim());
				// Closing returns to the screen that opened this one, so a login started
				// afterwards uses the new address.
				finish();
			}
		});
	}
}
