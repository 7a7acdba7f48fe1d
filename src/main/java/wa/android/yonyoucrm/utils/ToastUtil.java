/*
 * Shows a text as a short toast in one call.
 */
package wa.android.yonyoucrm.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
