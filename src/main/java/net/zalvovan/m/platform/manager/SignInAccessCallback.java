/*
 * Gates sign-in behind an access check. On success it posts a SignInAccessRunnable with the
 * activity and listener to the UI thread; on failure it calls onSignIn with the check's Result and
 * null.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.SignInListener;

class SignInAccessCallback implements IsAccessPermissionListener {
    private final Activity activity;
    final Manager manager;
    private final SignInListener listener;

    SignInAccessCallback(Manager manager, Activity activity, SignInListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            this.activity.runOnUiThread(new SignInAccessRunnable(this, this.activity, this.listener));
        } else {
            // The second argument is null on this path but an empty string when the runnable
            // catches an exception.
            this.listener.onSignIn(result, null);
        }
    }
}
