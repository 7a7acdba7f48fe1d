/*
 * Wraps the one private preferences file that the app stores its settings in; every read, write
 * and delete opens it by name.
 */
package wa.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings; an absent key reads as "".
 */
public class PreferencesUtil {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("wa_preferences", Context.MODE_PRIVATE);
	}

	public static String readPreference(Context context, String key) {
		// An absent key gives "", so callers cannot tell an unset key from an empty value.
		return prefs(context).getString(key, "");
	}

	public static void writePreference(Context context, String key, String value) {
		// commit writes synchronously, so a read after this call returns the new value.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void delPreference(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}
}
