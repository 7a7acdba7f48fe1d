package wa.android.yonyoucrm.h5.services;

import android.os.Handler;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONObject;

/**
 * A service of type "cache": works on the page's cache and sends the result to the call's handler
 * (17 done, 18 failed).
 */
public abstract class JSCacheService extends JSService<JSONObject> {

	public JSCacheService(String name, IWebview pWebview, Handler handler) {
		super(name, "cache", pWebview, handler);
	}

	@Override
	public abstract void onProcess(JSONObject params);

	protected void onFinish(int what, JSONObject result) {
		handler.obtainMessage(what, result).sendToTarget();
	}
}
