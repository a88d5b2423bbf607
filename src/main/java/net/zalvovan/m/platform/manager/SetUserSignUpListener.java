/*
 * Reports a sign-up outcome to SetUserListener. On success it logs through ZalvovanLog.setUser
 * with the value 2.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SetUserListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;

class SetUserSignUpListener implements SignUpListener {

    final Manager manager;
    private final SetUserListener listener;
    private final Activity activity;

    SetUserSignUpListener(Manager manager, SetUserListener listener, Activity activity) {

        this.manager = manager;
        this.listener = listener;
        this.activity = activity;

    }

    public void onSignUp(Result result, String userKey) {

        // The user key from sign-up is not passed on, because onCompleted takes only the Result.
        this.listener.onCompleted(result);
        if (result.isSuccess()) { ZalvovanLog.setUser(this.activity, 2); }

    }

}
