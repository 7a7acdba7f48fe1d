package wa.android.uniteentrance.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

/**
 * Downloads a WA app that is not installed: the file at extra "url" is saved as "appname".apk in the
 * app's download folder.
 */
public class DownloadAppService extends IntentService {

	public DownloadAppService() {
		super("DownloadAppService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), intent.getStringExtra("appname") + ".apk");
		try {
			InputStream in = new URL(intent.getStringExtra("url")).openStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			Log.e("DownloadAppService", "download failed: " + e);
			apk.delete();
		}
	}
}
