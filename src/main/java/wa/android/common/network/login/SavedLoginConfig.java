/*
 * Reads the saved login and the server connection from the app's preferences, by the same keys
 * that LoginActivity and SetConnectionActivity write. Each getter reads the stored value on every
 * call, so no value is cached.
 */
package wa.android.common.network.login;

import android.content.Context;

import wa.android.common.utils.PreferencesUtil;

/**
 * The saved login (user id, user name, password) and the server connection, read from the stored
 * settings.
 */
public class SavedLoginConfig {

	/**
	 * These keys are also used directly by the screens that write and delete the values.
	 */
	public static final String USER_ID = "USER_ID";
	public static final String USER_NAME = "USER_NAME";
	public static final String PASSWORD = "PASSWORD";
	public static final String SERVER_IP = "SERVER_IP";
	public static final String SERVER_PORT = "SERVER_PORT";

	private Context context;

	private SavedLoginConfig(Context context) {
		this.context = context;
	}

	public static SavedLoginConfig getInstance(Context context) {
		// A new object on each call; it holds only the context.
		return new SavedLoginConfig(context);
	}

	public String getUserId() {
		return PreferencesUtil.readPreference(context, USER_ID);
	}

	public String getUserName() {
		return PreferencesUtil.readPreference(context, USER_NAME);
	}

	public String getPassword() {
		return PreferencesUtil.readPreference(context, PASSWORD);
	}

	public String getIp() {
		return PreferencesUtil.readPreference(context, SERVER_IP);
	}

	public String getPort() {
		return PreferencesUtil.readPreference(context, SERVER_PORT);
	}

	public String getUrl() {
		return "http://" + getIp() + ":" + getPort();
	}
}
