/*
 * Follows an access-permission check. On success it posts a SignOutRunnable to the UI thread, so
 * that manager.signOut runs there. On failure it skips the sign-out and returns the check result
 * to the listener.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;

class PermissionCheckSignOutListener implements IsAccessPermissionListener {
    final Manager manager;
    private final Activity activity;
    private final SignOutListener listener;

    PermissionCheckSignOutListener(Manager manager, Activity activity, SignOutListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            SignOutRunnable runnable = new SignOutRunnable(this, activity, listener);
            // The runnable reaches the manager through this object's manager field.
            activity.runOnUiThread(runnable);
        } else {
            listener.onSignOut(result);
        }
    }
}
