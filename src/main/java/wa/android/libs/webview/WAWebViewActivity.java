/*
 * Opens the page of the "url" extra in a WebView whose title bar, back button, cache and cookies
 * are switched by extras read through isOn. JavaScript is always enabled, and a plain
 * WebViewClient keeps followed links inside the view.
 */
package wa.android.libs.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.R;

/**
 * Shows the web page of the extra "url". The extras "url_navbar" (the title bar), "url_leftbtn" (its
 * back button), "url_cache" and "url_cookie" are on unless they are "N"; "url_title" is the title.
 */
public class WAWebViewActivity extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wawebview);
		Intent intent = getIntent();
		findViewById(R.id.wawebview_navbar).setVisibility(isOn("url_navbar") ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.common_title_crm_title)).setText(intent.getStringExtra("url_title"));
		View back = findViewById(R.id.common_title_crm_bkbtn);
		// INVISIBLE rather than GONE, so the hidden button still takes its space in the bar.
		back.setVisibility(isOn("url_leftbtn") ? View.VISIBLE : View.INVISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.wawebview_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE fetches every resource from the network; LOAD_DEFAULT uses the cache under
		// the usual HTTP rules.
		webView.getSettings().setCacheMode(isOn("url_cache") ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
		// CookieManager is shared by the whole process, so this setting holds for every other
		// WebView of the app too.
		CookieManager.getInstance().setAcceptCookie(isOn("url_cookie"));
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(intent.getStringExtra("url"));
	}

	/**
	 * Any value other than exactly "N", a missing extra or "n" included, counts as on.
	 */
	private boolean isOn(String extra) {
		return !"N".equals(getIntent().getStringExtra(extra));
	}
}
