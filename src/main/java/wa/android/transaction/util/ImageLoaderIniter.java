/*
 * Initializes the process-wide ImageLoader singleton with the default configuration only if it is
 * not already initialized, so repeated calls do nothing. It uses the application context, so the
 * loader never keeps the caller.
 */
package wa.android.transaction.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the shared universal-image-loader once.
 */
public class ImageLoaderIniter {

	public static void ImageLoaderInit(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}
}
