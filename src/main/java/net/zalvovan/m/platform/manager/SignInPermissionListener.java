/*
 * Gates sign-in on an access-permission check. A failed check is reported through onSignIn with a
 * null user. On success, a SignInRunnable is posted on the activity's UI thread to run the
 * manager's persisted sign-in.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.SignInListener;

class SignInPermissionListener implements IsAccessPermissionListener {
	final Manager manager;
	SignInPermissionListener(Manager manager, Activity activity, SignInListener listener) {
		this.manager = manager;
		this.activity = activity;
		this.listener = listener;
	}
	public void onCompleted(Result result) {
		if (result.isSuccess() == false) {
			listener.onSignIn(result, null);
		}
		else {
			activity.runOnUiThread(new SignInRunnable(this, activity, listener));
		}
	}
	private final Activity activity;
	private final SignInListener listener;
}
