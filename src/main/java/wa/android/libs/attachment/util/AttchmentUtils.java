package wa.android.libs.attachment.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The downloaded copy of an attachment (external storage com/yonyou/<fileid>), or null when it
 * has not been downloaded.
 */
public class AttchmentUtils {

	public static File getAttchment(Context context, String fileid) {
		File file = new File(Environment.getExternalStorageDirectory(), "com" + File.separator + "yonyou" + File.separator + fileid);
		return file.exists() ? file : null;
	}
}
