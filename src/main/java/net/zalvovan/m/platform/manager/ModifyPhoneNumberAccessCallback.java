/*
 * Gates the phone-number change behind an access check. On success it posts a
 * ModifyPhoneNumberRunnable, built with this callback, the activity and the listener, to the
 * activity's UI thread; on failure it sends the check's Result straight to onModified.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;

class ModifyPhoneNumberAccessCallback implements IsAccessPermissionListener {
    private final Activity activity;
    private final ModifyPhoneNumberListener listener;
    final Manager manager;

    ModifyPhoneNumberAccessCallback(Manager manager, Activity activity, ModifyPhoneNumberListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            this.activity.runOnUiThread(new ModifyPhoneNumberRunnable(this, this.activity, this.listener));
        } else {
            this.listener.onModified(result);
        }
    }
}
