/*
 * Prepares the host side for the sign-in screens under Robolectric. host() resets FileProvider's
 * cached roots, writes the user and sign-in preferences, grants permissions and plants a GPS fix.
 * It also mounts external storage and registers an activity for the image-capture intent. fix()
 * can be called again between steps to move the last known fix. takePicture() plays the camera: it
 * takes the intent the screen last started, writes a JPEG to the file its output Uri names, and
 * returns RESULT_OK to the screen.
 */
package wa.android.signin.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.shadows.ShadowEnvironment;

import wa.android.common.utils.PreferencesUtil;

/** The host's part for the sign-in screens: the user, the permissions, the fix and the camera. */
public final class SignInTestSupport {

	public static void host(Application app, double latitude, double longitude) throws Exception {
		// FileProvider keeps the roots it read once; each test has its own external storage folder.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		PreferencesUtil.writePreference(app, "USER_ID", "U0001");
		PreferencesUtil.writePreference(app, "username_real", "张伟");
		// signinrange is the distance in metres the sign-in tests check against. Flag "N" makes an
		// out-of-range sign-in refused rather than asked about.
		PreferencesUtil.writePreference(app, "signinrange", "500");
		PreferencesUtil.writePreference(app, "signinoutofrangeflag", "N");
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE);
		fix(app, latitude, longitude);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers a resolver entry so the image-capture intent resolves to an activity in the
		// shadow package manager.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "host.camera";
		camera.activityInfo.name = "host.camera.Camera";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
	}

	public static void fix(Application app, double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** The camera: a picture written where the screen asked for it (its FileProvider path under external storage). */
	public static void takePicture(Activity screen) throws Exception {
		// A 40 by 30 pixel shot keeps the default picture small.
		takePicture(screen, 40, 30);
	}

	public static File takePicture(Activity screen, int width, int height) throws Exception {
		// Consumes the next started intent, so this must be called right after the click that
		// opened the camera. Otherwise it reads a different intent and the output extra is
		// missing.
		Intent camera = shadowOf(screen).getNextStartedActivity();
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The Uri's path is appended to the external storage directory rather than resolved
		// through the provider.
		File shot = new File(Environment.getExternalStorageDirectory(), out.getPath());
		try (FileOutputStream o = new FileOutputStream(shot)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// The data intent is null because the picture is already at the output path.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		return shot;
	}
}
