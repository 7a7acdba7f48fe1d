/*
 * Gives requests the current server address from CommonServers and the organisation id stored in
 * preferences.
 */
package wa.android.libs.commonform.util;

import android.content.Context;

import wa.android.common.utils.PreferencesUtil;

/**
 * Values of the logged-in user that requests carry.
 */
public class Constants {

	/**
	 * The preference key under which the id is stored, not the id itself.
	 */
	public static final String ORG_ID = "ORG_ID";

	public static String getServerAddress(Context context) {
		return wa.android.constants.CommonServers.getServerAddress(context);
	}

	public static String getOrgId(Context context) {
		return PreferencesUtil.readPreference(context, ORG_ID);
	}
}
