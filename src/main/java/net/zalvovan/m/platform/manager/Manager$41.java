/*
 * Permission-check callback in front of self authentication: a successful Result posts a
 * Manager$41$1 runnable, carrying the PC-account flag, to the activity's UI thread, and a failed
 * Result goes straight to the SelfAuthListener without authenticating.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.SelfAuthListener;

class Manager$41 implements IsAccessPermissionListener {

    final Manager manager;

    private final Activity activity;
    private final SelfAuthListener listener;
    private final boolean isPcAccount;


    /**
     * The flag comes last here, but the runnable's constructor takes it before the listener, so
     * keep the argument order straight when building one.
     */
    Manager$41(Manager manager, Activity activity, SelfAuthListener listener, boolean isPcAccount) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
        this.isPcAccount = isPcAccount;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            this.activity.runOnUiThread(new Manager$41$1(this, this.activity, this.isPcAccount, this.listener));
        } else {
            this.listener.onSelfAuthed(result);
        }
    }
}
