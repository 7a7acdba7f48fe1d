package wa.android.bitmap.utls;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads a picture from its url into an image view (through Universal Image Loader).
 */
public class BitmapUtil {

	private static BitmapUtil instance;

	public static BitmapUtil getInstance(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		if (instance == null) {
			instance = new BitmapUtil();
		}
		return instance;
	}

	/** The first argument (a loading listener) and the last (a default image) are not used. */
	public void loadImage(Object listener, String url, ImageView view, int defaultImage) {
		ImageLoader.getInstance().displayImage(url, view);
	}
}
