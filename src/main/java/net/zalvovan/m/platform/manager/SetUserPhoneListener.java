/*
 * Turns a phone-number change result into a SetUserListener completion. On success it then calls
 * ZalvovanLog.setUser with 1.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.SetUserListener;

class SetUserPhoneListener implements ModifyPhoneNumberListener {

    final Manager manager;
    private final SetUserListener listener;
    private final Activity activity;

    SetUserPhoneListener(Manager manager, SetUserListener listener, Activity activity) {

        this.manager = manager;
        this.listener = listener;
        this.activity = activity;

    }

    public void onModified(Result result) {

        // onModified maps to onCompleted, so callers get the same callback as on the other
        // set-user paths.
        this.listener.onCompleted(result);
        if (result.isSuccess()) { ZalvovanLog.setUser(this.activity, 1); }

    }

}
