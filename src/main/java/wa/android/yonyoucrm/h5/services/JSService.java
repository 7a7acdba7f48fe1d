package wa.android.yonyoucrm.h5.services;

import android.os.Handler;

import io.dcloud.common.DHInterface.IWebview;

/**
 * A native service that an H5 page calls through ServicePlugin by name. startService runs
 * onPreProcess and then onProcess with the request's payload; results go to the handler of the call.
 */
public abstract class JSService<T> {
	protected String name;
	protected String type;
	protected IWebview pWebview;
	protected Handler handler;

	public JSService(String name, String type, IWebview pWebview, Handler handler) {
		this.name = name;
		this.type = type;
		this.pWebview = pWebview;
		this.handler = handler;
	}

	public String getType() {
		return type;
	}

	public void startService(T params) {
		onPreProcess(params);
		onProcess(params);
	}

	public void onPreProcess(T params) {
	}

	public void onProcess(T params) {
	}
}
