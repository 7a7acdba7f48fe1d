// Stand-in for AndPermission 1.0.x (com.yanzhenjie:permission), whose API the app calls (Maven serves only later versions): only the members the app calls.
package com.yanzhenjie.permission;

/** A pending request: go on asking, or give up (the refusal callback runs). */
public interface Rationale {
	void resume();

	void cancel();
}
