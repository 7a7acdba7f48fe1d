// Stand-in for AndPermission 1.0.x (com.yanzhenjie:permission), whose API the app calls (Maven serves only later versions): only the members the app calls.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions for an activity and calls back its method annotated with
 * {@link PermissionYes} or {@link PermissionNo} of the request code: at once when all are granted,
 * else after the activity hands the system's answer to {@link #onRequestPermissionsResult}.
 */
public class AndPermission {

	public static Request with(Activity activity) {
		return new Request(activity);
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		boolean granted = grantResults.length > 0;
		for (int r : grantResults) {
			granted &= r == PackageManager.PERMISSION_GRANTED;
		}
		callback(activity, requestCode, granted);
	}

	static void callback(Activity activity, int requestCode, boolean granted) {
		Class<? extends Annotation> type = granted ? PermissionYes.class : PermissionNo.class;
		for (Method m : activity.getClass().getDeclaredMethods()) {
			Annotation a = m.getAnnotation(type);
			int code = a == null ? -1 : granted ? ((PermissionYes) a).value() : ((PermissionNo) a).value();
			if (a != null && code == requestCode) {
				try {
					m.setAccessible(true);
					m.invoke(activity);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	public static class Request implements Rationale {
		private final Activity activity;
		private int requestCode;
		private String[] permissions = new String[0];
		private RationaleListener rationaleListener;
		private String[] denied;

		Request(Activity activity) {
			this.activity = activity;
		}

		public Request requestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public Request permission(String... permissions) {
			this.permissions = permissions;
			return this;
		}

		public Request rationale(RationaleListener listener) {
			this.rationaleListener = listener;
			return this;
		}

		/** Calls back at once when all are granted; else explains first where the system asks to, then asks. */
		public void send() {
			List<String> list = new ArrayList<String>();
			boolean explain = false;
			for (String p : permissions) {
				if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
					list.add(p);
					explain |= activity.shouldShowRequestPermissionRationale(p);
				}
			}
			denied = list.toArray(new String[0]);
			if (denied.length == 0) {
				callback(activity, requestCode, true);
			} else if (explain && rationaleListener != null) {
				rationaleListener.showRequestPermissionRationale(requestCode, this);
			} else {
				resume();
			}
		}

		@Override
		public void resume() {
			activity.requestPermissions(denied, requestCode);
		}

		@Override
		public void cancel() {
			callback(activity, requestCode, false);
		}
	}
}
