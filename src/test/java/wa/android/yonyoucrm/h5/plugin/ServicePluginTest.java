/*
 * Calls ServicePlugin the way an H5 page does, through a stub IWebview that supplies the
 * Html5Activity as context and records each script sent back. Each call idles the main looper,
 * takes the latest script, checks that it is the callback for cb1 and parses its JSON body. The
 * tests cover the cache service's apply, put, get and delete on one module and business code, with
 * the flag each outcome returns. They also cover the url service, which opens a web page screen.
 */
package wa.android.yonyoucrm.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;
import wa.android.libs.webview.WAWebViewActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.h5.activity.Html5Activity;
import wa.android.yonyoucrm.h5.manager.JSPagesManager;

@RunWith(RobolectricTestRunner.class)
public class ServicePluginTest {

	private Html5Activity page;
	/**
	 * Scripts the plugin sent through executeScript, oldest first.
	 */
	private List<String> scripts = new ArrayList<String>();
	private IWebview webview = new IWebview() {
		public Context getContext() {
			return page;
		}

		public void executeScript(String script) {
			scripts.add(script);
		}
	};

	@Before
	public void setUp() {
		// as HomeFragment opens an "h5+" function
		Intent intent = new Intent().putExtra("url", JSPagesManager.getInstance(RuntimeEnvironment.getApplication()).getUrl("MEXYWY01"));
		page = Robolectric.buildActivity(Html5Activity.class, intent).setup().get();
	}

	/** Calls a service as the page does and returns the callback's {status, message}. */
	private JSONObject call(String name, String type, JSONObject payload) throws Exception {
		// The payload nests under the service type's own key, so name apply with type cache sends
		// {"service":{"name":"apply","type":"cache","cache":{...}}}.
		JSONObject request = new JSONObject().put("service", new JSONObject().put("name", name).put("type", type).put(type, payload));
		new ServicePlugin().callService(webview, new JSONArray().put("cb1").put(request));
		shadowOf(Looper.getMainLooper()).idle();
		String script = scripts.remove(scripts.size() - 1);
		assertTrue(script.startsWith("plus.bridge.callbackFromNative(\"cb1\""));
		// The body is everything from the first opening brace to the last closing one.
		return new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1));
	}

	/** The cache call's result, checking the callback's status. */
	private JSONObject cache(String name, String params, int status) throws Exception {
		// Wraps the JSON text under params and returns message.service.cache.result, whose flag
		// and desc the tests read.
		JSONObject callback = call(name, "cache", new JSONObject().put("params", new JSONObject(params)));
		assertEquals(status, callback.getInt("status"));
		return callback.getJSONObject("message").getJSONObject("service").getJSONObject("cache").getJSONObject("result");
	}

	/**
	 * Left open so each test appends the rest and the closing brace.
	 */
	private static final String ORDER = "{\"module\":\"crm\",\"businesscode\":\"order\"";

	/**
	 * Builds the data part that closes ORDER: objs("a=甲", "b") gives
	 * ,"data":[{"objname":"a","content":"甲"},{"objname":"b"}]}, and a name without = has no
	 * content.
	 */
	private static String objs(String... names) throws Exception {
		JSONArray data = new JSONArray();
		for (String name : names) {
			String[] parts = name.split("=");
			JSONObject obj = new JSONObject().put("objname", parts[0]);
			if (parts.length > 1)
				obj.put("content", parts[1]);
			data.put(obj);
		}
		return ",\"data\":" + data + "}";
	}

	@Test
	public void applyReservesASpaceOnce() throws Exception {
		// Applying for two objects returns flag 0 and creates the module's json file under h5cache
		// in the files dir. A second apply for the same space fails with flag 1, and a module with
		// a slash gets flag 9.
		assertEquals(0, cache("apply", ORDER + ",\"objnum\":2}", JSUtil.OK).getInt("flag"));
		assertTrue(new File(page.getFilesDir(), "h5cache/crm/order.json").exists());
		JSONObject again = cache("apply", ORDER + ",\"objnum\":2}", JSUtil.ERROR);
		assertEquals(1, again.getInt("flag"));
		assertEquals("缓存已申请", again.getString("desc"));
		assertEquals(9, cache("apply", "{\"module\":\"crm/x\",\"businesscode\":\"order\",\"objnum\":2}", JSUtil.ERROR).getInt("flag"));
	}

	@Test
	public void putStoresWithinTheAppliedNumber() throws Exception {
		cache("apply", ORDER + ",\"objnum\":2}", JSUtil.OK);
		assertEquals(0, cache("put", ORDER + objs("a=甲", "b=乙"), JSUtil.OK).getInt("flag"));
		JSONArray data = cache("get", ORDER + objs("a", "b"), JSUtil.OK).getJSONArray("data");
		assertEquals(2, data.length());
		for (int i = 0; i < 2; i++) {
			JSONObject obj = data.getJSONObject(i);
			assertEquals(obj.getString("objname").equals("a") ? "甲" : "乙", obj.getString("content"));
		}
		// A third object exceeds objnum 2 and gets flag 4; a business code with no applied space
		// gets flag 8.
		assertEquals(4, cache("put", ORDER + objs("c=丙"), JSUtil.ERROR).getInt("flag"));
		assertEquals(8, cache("put", "{\"module\":\"crm\",\"businesscode\":\"other\"" + objs("a=甲"), JSUtil.ERROR).getInt("flag"));
	}

	@Test
	public void deleteFreesObjectsAndTheSpace() throws Exception {
		cache("apply", ORDER + ",\"objnum\":2}", JSUtil.OK);
		cache("put", ORDER + objs("a=甲", "b=乙"), JSUtil.OK);
		// Deleting a leaves its name with no content in get, and frees a place, so c then fits
		// beside b.
		assertEquals(0, cache("delete", ORDER + objs("a"), JSUtil.OK).getInt("flag"));
		JSONObject gone = cache("get", ORDER + objs("a"), JSUtil.OK).getJSONArray("data").getJSONObject(0);
		assertEquals("a", gone.getString("objname"));
		assertFalse(gone.has("content"));
		assertEquals(0, cache("put", ORDER + objs("c=丙"), JSUtil.OK).getInt("flag"));

		// Deleting with an empty data list releases the whole space: flag 6, later gets fail with
		// 8, and a new apply succeeds.
		JSONObject freed = cache("delete", ORDER + objs(), JSUtil.OK);
		assertEquals(6, freed.getInt("flag"));
		assertEquals("空间已回收", freed.getString("desc"));
		assertEquals(8, cache("get", ORDER + objs("b"), JSUtil.ERROR).getInt("flag"));
		assertEquals(0, cache("apply", ORDER + ",\"objnum\":1}", JSUtil.OK).getInt("flag"));
	}

	@Test
	public void urlOpensTheWebPageAndTheH5PageShowsItsUrl() throws Exception {
		// The page's root content view is the WebView loading the bundled asset.
		WebView shown = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/h5/index.html", shadowOf(shown).getLastLoadedUrl());

		// The url service starts WAWebViewActivity, which shows the title in its nav bar, loads
		// the url and finishes on its back button.
		new ServicePlugin().callService(webview, new JSONArray().put("cb1").put(new JSONObject("{\"service\":{\"name\":\"url\",\"type\":\"url\","
				+ "\"url\":{\"url\":\"https://example.com/a\",\"title\":\"订单\"}}}")));
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(WAWebViewActivity.class.getName(), intent.getComponent().getClassName());
		WAWebViewActivity web = Robolectric.buildActivity(WAWebViewActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, web.findViewById(R.id.wawebview_navbar).getVisibility());
		assertEquals("订单", ((TextView) web.findViewById(R.id.common_title_crm_title)).getText().toString());
		assertEquals("https://example.com/a", shadowOf((WebView) web.findViewById(R.id.wawebview_webview)).getLastLoadedUrl());
		web.findViewById(R.id.common_title_crm_bkbtn).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void failuresComeBackAsErrors() throws Exception {
		// Errors by flag: 8 before apply, 2 for apply without objnum, 3 for put without content, 5
		// for get without data, and 7 for delete of an entry without objname.
		assertEquals(8, cache("get", ORDER + objs("a"), JSUtil.ERROR).getInt("flag"));
		assertEquals(8, cache("delete", ORDER + objs("a"), JSUtil.ERROR).getInt("flag"));
		assertEquals(2, cache("apply", ORDER + "}", JSUtil.ERROR).getInt("flag"));
		cache("apply", ORDER + ",\"objnum\":2}", JSUtil.OK);
		assertEquals(3, cache("put", ORDER + objs("a"), JSUtil.ERROR).getInt("flag"));
		assertEquals(5, cache("get", ORDER + "}", JSUtil.ERROR).getInt("flag"));
		assertEquals(7, cache("delete", ORDER + ",\"data\":[{}]}", JSUtil.ERROR).getInt("flag"));
		// A name that does not match its type fails with a plain string message.
		JSONObject mismatch = call("apply", "url", new JSONObject());
		assertEquals(JSUtil.ERROR, mismatch.getInt("status"));
		assertEquals("服务类型错误", mismatch.getString("message"));
	}
}
