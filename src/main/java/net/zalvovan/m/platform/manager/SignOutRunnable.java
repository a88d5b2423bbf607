/*
 * Runs manager.signOut on the UI thread once a permission check has passed. It reaches the manager
 * through the PermissionCheckSignOutListener that posted it. A ZalvovanException from signOut is
 * printed and turned into a Result with code 69634 and the exception message, so the listener
 * still gets a reply.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.SignOutListener;

class SignOutRunnable implements Runnable {
    final PermissionCheckSignOutListener permissionCheckSignOutListener;
    private final Activity activity;
    private final SignOutListener listener;

    SignOutRunnable(PermissionCheckSignOutListener permissionCheckSignOutListener, Activity activity, SignOutListener listener) {
        this.permissionCheckSignOutListener = permissionCheckSignOutListener;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            permissionCheckSignOutListener.manager.signOut(activity, listener);
        } catch (ZalvovanException e) {
            e.printStackTrace();
            Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
            listener.onSignOut(result);
        }
    }
}
