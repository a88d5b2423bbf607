/*
 * Runs Manager.signUp on the UI thread. It reaches the Manager through the
 * SignUpPermissionCallback that posted it, and turns a thrown ZalvovanException into a failed
 * SignUpListener call.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.SignUpListener;

class SignUpRunnable implements Runnable {

    private final Activity activity;
    private final SignUpListener listener;
    final SignUpPermissionCallback callback;

    SignUpRunnable(SignUpPermissionCallback sign, Activity activity, SignUpListener listener) {

        this.callback = sign;
        this.activity = activity;
        this.listener = listener;

    }

    public void run() {

        try {

            // The listener is passed through to signUp. This runnable calls the listener itself
            // only when signUp throws ZalvovanException.
            this.callback.manager.signUp(this.activity, this.listener);

        }
        catch (ZalvovanException ee) {

            // A ZalvovanException becomes code 69634 with the exception message. The listener
            // gets a null user key.
            ee.printStackTrace();

            Result result = new Result("NETMARBLES_SDK", 69634, ee.getMessage());
            listener.onSignUp(result, null);

        }

    }


}
