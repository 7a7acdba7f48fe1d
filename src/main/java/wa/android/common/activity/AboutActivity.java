/*
 * Shows the app's version, read from its own package info, under the common title bar.
 */
package wa.android.common.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import wa.android.yonyoucrm.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setCommonTitle(R.string.about);
		try {
			// versionName comes from the installed package, so the label follows the build that is
			// running.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_version)).setText(getString(R.string.version) + " " + version);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed.
		}
	}
}
