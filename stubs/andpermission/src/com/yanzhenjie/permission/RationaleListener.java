// Stand-in for AndPermission 1.0.x (com.yanzhenjie:permission), whose API the app calls (Maven serves only later versions): only the members the app calls.
package com.yanzhenjie.permission;

/** Explains to the user why the permissions are asked for, then resumes or cancels the request. */
public interface RationaleListener {
	void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
