package wa.android.yonyoucrm.h5.activity;

import android.os.Bundle;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.h5.fragment.Html5View;

/**
 * Shows the H5 page given by the extra "url". Once the user goes back, results of the page's service
 * calls are no longer delivered (bIsKeyBack).
 */
public class Html5Activity extends BaseActivity {
	private boolean keyBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Html5View(this, getIntent().getStringExtra("url")));
	}

	@Override
	public void onBackPressed() {
		keyBack = true;
		super.onBackPressed();
	}

	public boolean bIsKeyBack() {
		return keyBack;
	}
}
