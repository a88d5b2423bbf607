/*
 * Gates sign-up on an access-permission check. A success posts a SignUpRunnable to the UI thread,
 * and a failure goes to SignUpListener with a null user key.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;

class SignUpPermissionCallback implements IsAccessPermissionListener {

    final Manager manager;
    private final Activity activity;
    private final SignUpListener listener;

    SignUpPermissionCallback(Manager manager, Activity activity, SignUpListener listener) {

        this.manager = manager;
        this.activity = activity;
        this.listener = listener;

    }

    public void onCompleted(Result result) {

        if (result.isSuccess() == true) {
            // Passing this lets the runnable reach the Manager through the callback's manager
            // field.
            this.activity.runOnUiThread(new SignUpRunnable(this, activity, listener));
        } else {
            this.listener.onSignUp(result, null);
        }

    }


}
