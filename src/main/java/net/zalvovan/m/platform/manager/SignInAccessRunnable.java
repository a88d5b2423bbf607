/*
 * Runs Manager.signIn on the UI thread with the captured activity and listener, reaching the
 * Manager through the access callback that created this runnable.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.SignInListener;

class SignInAccessRunnable implements Runnable {
    private final Activity activity;
    final SignInAccessCallback callback;
    private final SignInListener listener;

    SignInAccessRunnable(SignInAccessCallback signInAccessCallback, Activity activity, SignInListener listener) {
        this.callback = signInAccessCallback;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            this.callback.manager.signIn(this.activity, this.listener);
        } catch (ZalvovanException e) {
            e.printStackTrace();
            // A ZalvovanException is printed and reported as code 69634 with its message. The
            // second argument here is a new empty string, not null as on the failed-check path.
            this.listener.onSignIn(new Result("NETMARBLES_SDK", 69634, e.getMessage()), new String());
        }
    }
}
