/*
 * Runnable posted to the UI thread by Manager$41 after permission is granted; it runs
 * Manager.selfAuth with the captured activity, the PC-account flag and the listener, so Manager
 * reports the authentication outcome.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.SelfAuthListener;

class Manager$41$1 implements Runnable {

    final Manager$41 outer;

    private final Activity activity;
    /**
     * Copied from Manager$41 when the runnable is built and passed through to selfAuth unchanged.
     */
    private final boolean isPcAccount;
    private final SelfAuthListener listener;

    Manager$41$1(Manager$41 outer, Activity activity, boolean isPcAccount, SelfAuthListener listener) {
        this.outer = outer;
        this.activity = activity;
        this.isPcAccount = isPcAccount;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // Other exception types are not caught and propagate out of run.
            outer.manager.selfAuth(this.activity, this.isPcAccount, this.listener);
        } catch (ZalvovanException e) {
            e.printStackTrace();
            // A thrown ZalvovanException becomes an SDK result with code 69634, passed to the
            // listener.
            Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
            this.listener.onSelfAuthed(result);
        }
    }
}
