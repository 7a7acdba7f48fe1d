package wa.android.yonyoucrm.h5.manager;

import android.os.Handler;

import io.dcloud.common.DHInterface.IWebview;

import wa.android.yonyoucrm.h5.services.JSService;
import wa.android.yonyoucrm.h5.services.cache.JSApplyCacheService;
import wa.android.yonyoucrm.h5.services.cache.JSDeleteCacheService;
import wa.android.yonyoucrm.h5.services.cache.JSGetCacheService;
import wa.android.yonyoucrm.h5.services.cache.JSPutCacheService;
import wa.android.yonyoucrm.h5.services.url.JSUrlService;

/**
 * The services an H5 page can call, by name. Each call gets its services bound to its own webview and
 * handler, so every result goes back to the call that asked for it.
 */
public class JSServiceManager {
	private IWebview pWebview;
	private Handler handler;

	private JSServiceManager(IWebview pWebview, Handler handler) {
		this.pWebview = pWebview;
		this.handler = handler;
	}

	public static JSServiceManager getInstance(IWebview pWebview, Handler handler) {
		return new JSServiceManager(pWebview, handler);
	}

	/**
	 * The service of that name, or null if there is none.
	 */
	public JSService getService(String name) {
		switch (name) {
			case "apply":
				return new JSApplyCacheService(pWebview, handler);
			case "put":
				return new JSPutCacheService(pWebview, handler);
			case "get":
				return new JSGetCacheService(pWebview, handler);
			case "delete":
				return new JSDeleteCacheService(pWebview, handler);
			case "url":
				return new JSUrlService(pWebview, handler);
			default:
				return null;
		}
	}
}
