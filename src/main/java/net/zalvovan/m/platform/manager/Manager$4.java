/*
 * Permission-check callback in front of sign-in: a successful Result posts a Manager$4$1 runnable
 * to the activity's UI thread to perform the login, and a failed one goes straight to the
 * SignInListener with a null user key, so login is not attempted.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.SignInListener;

class Manager$4 implements IsAccessPermissionListener{

    final Manager manager;

    private final Activity activity;
    private final SignInListener listener;

    Manager$4(Manager manager, Activity activity, SignInListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCompleted(Result result) {
        if(result.isSuccess()) {
            activity.runOnUiThread(new Manager$4$1(this, this.activity, this.listener));
        }
        else {
            listener.onSignIn(result, (String) null);
        }
    }
}
