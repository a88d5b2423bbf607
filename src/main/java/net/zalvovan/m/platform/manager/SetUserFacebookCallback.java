/*
 * Adapts SetUserFacebookIdListener to SetUserListener. The Result goes to the listener first, and
 * a success is then logged through ZalvovanLog.setUser with 3.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SetUserListener;
import net.zalvovan.m.platform.sign.listener.SetUserFacebookIdListener;

class SetUserFacebookCallback implements SetUserFacebookIdListener {

    final Manager manager;
    private final SetUserListener listener;
    private final Activity activity;

    SetUserFacebookCallback(Manager manager, SetUserListener listener, Activity activity) {

        this.manager = manager;
        this.listener = listener;
        this.activity = activity;

    }

    public void onCompleted(Result result) {

        this.listener.onCompleted(result);
        // Nothing is logged on failure, but the listener still receives the failing Result.
        if (result.isSuccess()) { ZalvovanLog.setUser(this.activity, 3); }

    }

}
