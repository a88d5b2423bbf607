/*
 * Gates a password change on an access-permission check. A failed check goes straight to
 * onModified. On success, a ModifyPasswordRunnable is posted to the activity's UI thread. It calls
 * the manager's modifyPassword and turns a ZalvovanException into a failed result.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;

class ModifyPasswordPermissionListener implements IsAccessPermissionListener {
	final Manager manager;
	ModifyPasswordPermissionListener(Manager manager, Activity activity, ModifyPasswordListener listener) {
		this.manager = manager;
		this.activity = activity;
		this.listener = listener;
	}
	public void onCompleted(Result result) {
		if (result.isSuccess() == false) {
			listener.onModified(result);
		}
		else {
			activity.runOnUiThread(new ModifyPasswordRunnable(this, activity, listener));
		}
	}
	private final Activity activity;
	private final ModifyPasswordListener listener;
}
