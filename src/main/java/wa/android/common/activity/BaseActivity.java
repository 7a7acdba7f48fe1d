/*
 * Base screen for the app: it holds a main-thread Handler for request callbacks and a single
 * LoadingDialog that is replaced each time it is shown. It also forwards toasts to ToastUtil and
 * keeps a static key/value map that every screen reads and writes.
 */
package wa.android.common.activity;

import java.util.HashMap;
import java.util.Map;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import wa.android.common.dialog.LoadingDialog;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.utils.ToastUtil;

/**
 * The app's screens: a main-thread handler, a loading dialog, toasts and values shared between
 * screens.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Static, so every BaseActivity sees the same map for the life of the process. A duplicate key
	 * overwrites the earlier value.
	 */
	private static Map<String, Object> globalVariables = new HashMap<String, Object>();

	/**
	 * Created on the thread that builds the activity, which is the main thread, so posted work
	 * runs there.
	 */
	protected Handler handler = new Handler();
	protected LoadingDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog exists from onCreate on, so hideProgress can be called before any showProgress.
		progress = new LoadingDialog(this);
	}

	/**
	 * Titles a screen laid out with common_title_crm, whose back button closes it.
	 */
	protected void setCommonTitle(int titleRes) {
		((TextView) findViewById(R.id.common_title_crm_title)).setText(titleRes);
		findViewById(R.id.common_title_crm_bkbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void showProgress() {
		showProgress(true);
	}

	public void showProgress(boolean cancelable) {
		// The current dialog is dismissed before a new one is made, so at most one dialog from
		// this screen is on display.
		hideProgress();
		progress = new LoadingDialog(this, cancelable);
		progress.show(cancelable);
	}

	public void showProgress(String message) {
		showProgress(true);
		// The message is set after show, on the dialog that was just created.
		progress.setMessageVisible(message);
	}

	public void hideProgress() {
		// Checks for null and for showing, so calling this twice, or with no dialog shown, is
		// harmless.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	public void toastMsg(int resId) {
		toastMsg(getString(resId));
	}

	public void toastMsg(String msg) {
		ToastUtil.toast(this, msg);
	}

	public void putGlobalVariable(String key, Object value) {
		globalVariables.put(key, value);
	}

	public Object getGlobalVariable(String key) {
		return globalVariables.get(key);
	}
}
