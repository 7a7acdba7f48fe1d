package wa.android.libs.groupview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * The intent that opens a downloaded attachment with the viewer for its file type.
 */
public class OnAttachmentOpenedActions {

	public static Intent getAttachmentIntent(File file, String filetype) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filetype);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
