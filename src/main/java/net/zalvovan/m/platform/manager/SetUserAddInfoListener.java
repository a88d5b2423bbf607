/*
 * Passes an add-info result on to SetUserListener. On success it also calls ZalvovanLog.setUser
 * with the value 2.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SetUserListener;
import net.zalvovan.m.platform.sign.listener.AddInfoListener;

class SetUserAddInfoListener implements AddInfoListener {

    final Manager manager;
    private final SetUserListener listener;
    private final Activity activity;

    SetUserAddInfoListener(Manager manager, SetUserListener listener, Activity activity) {

        this.manager = manager;
        this.listener = listener;
        this.activity = activity;

    }

    public void onCompleted(Result result) {

        this.listener.onCompleted(result);
        // SetUserSignUpListener logs the same value 2, while the phone path uses 1 and
        // SetUserFacebookCallback uses 3.
        if (result.isSuccess()) { ZalvovanLog.setUser(this.activity, 2); }

    }

}
