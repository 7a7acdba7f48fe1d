/*
 * Stand-in for the device the app runs on: Robolectric is the host here. Starts the stand-in CRM server,
 * points the app's connection setting at it, launches the launcher activity with native graphics and
 * saves a picture of the screen to target/screen.png. It starts the app and does no scripted tour.
 */
package host;

import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import crmserver.CrmServer;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;

public class StartApp {

	static int port;

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Launch {

		@Test
		public void launch() throws Exception {
			PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), SavedLoginConfig.SERVER_IP, "localhost");
			PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), SavedLoginConfig.SERVER_PORT, String.valueOf(port));
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Started " + activity.getClass().getName() + "; screen saved to target/screen.png");
		}
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		CrmServer server = CrmServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		port = server.port();
		Result result = JUnitCore.runClasses(Launch.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
