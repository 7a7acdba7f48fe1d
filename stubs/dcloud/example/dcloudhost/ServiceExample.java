/*
 * Example of the DCloud host's part, in place of the H5 runtime: under Robolectric it opens an
 * Html5Activity, makes a webview over it that prints every script the plug-in runs in the page, and calls
 * ServicePlugin.callService as a page would: apply, put, get and delete on a cache, then a url request
 * (which answers by opening WAWebViewActivity, printed with its extras).
 */
package dcloudhost;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.common.DHInterface.IWebview;
import wa.android.yonyoucrm.h5.activity.Html5Activity;
import wa.android.yonyoucrm.h5.plugin.ServicePlugin;

public class ServiceExample {

	@RunWith(RobolectricTestRunner.class)
	public static class Run {

		@Test
		public void run() throws Exception {
			final Html5Activity activity = Robolectric.buildActivity(Html5Activity.class,
					new Intent().putExtra("url", "file:///android_asset/h5/index.html")).setup().get();
			IWebview webview = new IWebview() {
				public Context getContext() {
					return activity;
				}

				public void executeScript(String script) {
					System.out.println("  callback: " + script);
				}
			};
			ServicePlugin plugin = new ServicePlugin();
			String params = "{\"module\":\"demo\",\"businesscode\":\"order\"";
			call(plugin, webview, "apply", "cache", params + ",\"objnum\":2}");
			call(plugin, webview, "put", "cache", params + ",\"data\":[{\"objname\":\"draft\",\"content\":\"第一稿\"}]}");
			call(plugin, webview, "get", "cache", params + ",\"data\":[{\"objname\":\"draft\"}]}");
			call(plugin, webview, "delete", "cache", params + ",\"data\":[]}");
			call(plugin, webview, "url", "url", null);
			Intent opened = shadowOf(activity).getNextStartedActivity();
			System.out.println("  opened: " + opened.getComponent().getClassName() + " " + opened.getExtras());
		}

		private void call(ServicePlugin plugin, IWebview webview, String name, String type, String params) throws Exception {
			JSONObject payload = params == null
					? new JSONObject().put("url", "https://example.com/").put("title", "示例")
					: new JSONObject().put("params", new JSONObject(params));
			JSONObject request = new JSONObject().put("service", new JSONObject().put("name", name).put("type", type).put(type, payload));
			System.out.println(name + ": " + request);
			plugin.callService(webview, new JSONArray().put("cb-" + name).put(request));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Run.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
