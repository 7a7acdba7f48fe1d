package wa.android.yonyoucrm.h5.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an H5 page, with JavaScript and DOM storage on; links open in the same view.
 */
public class Html5View extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public Html5View(Context context, String url) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient());
		loadUrl(url);
	}
}
