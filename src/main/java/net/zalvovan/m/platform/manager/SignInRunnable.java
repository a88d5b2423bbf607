package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.SignInListener;

/**
 * Runs persistedSignIn on the UI thread. A ZalvovanException becomes a failed result with a null
 * user, so the listener still gets an answer instead of the exception escaping run().
 */
class SignInRunnable implements Runnable {
	final SignInPermissionListener permissionListener;
	SignInRunnable(SignInPermissionListener permissionListener, Activity activity, SignInListener listener) {
		this.permissionListener = permissionListener;
		this.activity = activity;
		this.listener = listener;
	}
	public void run() {
		try {
			permissionListener.manager.persistedSignIn(activity, listener);
		}
		catch (ZalvovanException e) {
			e.printStackTrace();
			Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
			listener.onSignIn(result, null);
		}
	}
	private final Activity activity;
	private final SignInListener listener;
}
