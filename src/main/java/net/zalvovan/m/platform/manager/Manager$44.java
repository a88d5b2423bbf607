/*
 * Sign-in listener wrapped around the caller's. On success it sets Manager's state to 2, stores
 * the user key, registers push with the cookie from Manager.getCookieWithoutDomain, and writes
 * sign-in and referral logs before forwarding. The sign-in log code is chosen by comparing the
 * session's sign type with one fixed value.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.Session;
import net.zalvovan.m.analytics.ReferralReceiver;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.push.gcm.Push;

class Manager$44 implements SignInListener {

    final Manager manager;

    private final Activity activity;
    private final SignInListener listener;

    Manager$44(Manager manager, Activity activity, SignInListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onSignIn(Result result, String userKey) {
        if (result.isSuccess()) {
            manager.state = 2;
            manager.setUserKey(userKey);
            Push.update(this.activity.getApplicationContext(), Manager.getCookieWithoutDomain(), userKey, null, new Manager$44$1(this));
            // log
            if (Session.getSignType().equals("facebook"))
                ZalvovanLog.signIn(this.activity, "002");
            else
                ZalvovanLog.signIn(this.activity, "001");

            ReferralReceiver.sendLoginLog(this.activity);
        }

        // Failed results skip all bookkeeping but are still forwarded, so the caller gets one
        // callback either way.
        this.listener.onSignIn(result, userKey);
    }
}
