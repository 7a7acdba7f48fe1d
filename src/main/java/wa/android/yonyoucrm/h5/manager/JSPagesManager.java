package wa.android.yonyoucrm.h5.manager;

import android.content.Context;

import java.io.IOException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The H5 pages shipped with the app: assets/h5/pages.json maps a function code to its page's url.
 */
public class JSPagesManager {
	private static JSPagesManager instance;
	private JSONObject pages = new JSONObject();

	private JSPagesManager(Context context) {
		try {
			Scanner in = new Scanner(context.getAssets().open("h5/pages.json"), "UTF-8");
			pages = new JSONObject(in.useDelimiter("\\A").next());
			in.close();
		} catch (IOException | JSONException e) {
			// no page map: no function has a page
		}
	}

	public static synchronized JSPagesManager getInstance(Context context) {
		if (instance == null)
			instance = new JSPagesManager(context);
		return instance;
	}

	/**
	 * The url of the function's page, or null if the app ships none.
	 */
	public String getUrl(String funcCode) {
		return pages.optString(funcCode, null);
	}
}
