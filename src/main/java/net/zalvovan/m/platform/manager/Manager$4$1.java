/*
 * Runnable posted to the UI thread by Manager$4 after the permission check passes; it calls
 * Manager.login with the captured activity and sign-in listener, and leaves Manager to report the
 * outcome.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.SignInListener;

class Manager$4$1 implements Runnable {

    final Manager$4 outer;

    private final Activity activity;
    private final SignInListener listener;

    Manager$4$1(Manager$4 outer, Activity activity, SignInListener listener) {
        this.outer = outer;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // Only ZalvovanException is turned into a callback; other exceptions propagate out of
            // run.
            outer.manager.login(this.activity, this.listener);
        } catch (ZalvovanException e) {
            e.printStackTrace();
            // A thrown ZalvovanException becomes an SDK result with code 69634 and a null user
            // key.
            Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
            this.listener.onSignIn(result, (String) null);
        }
    }
}
