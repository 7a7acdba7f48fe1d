package wa.android.constants;

import android.content.Context;

import wa.android.common.network.login.SavedLoginConfig;

/**
 * Where the server is: the stored connection setting, and the servlet that takes the app's requests.
 */
public class CommonServers {

	public static final String SERVER_SERVLET_WA = "/service/waservlet";

	public static String getServerAddress(Context context) {
		return SavedLoginConfig.getInstance(context).getUrl();
	}
}
