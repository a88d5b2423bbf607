/*
 * Sign-in listener that wraps the caller's for a persisted sign-in. On success it sets Manager's
 * state to 3, saves the user key, updates push registration with the domainless cookie, and writes
 * a persisted sign-in log; then it forwards the result.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.Session;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.push.gcm.Push;

class Manager$46 implements SignInListener {

    final Manager manager;

    private final Activity activity;
    private final SignInListener listener;

    Manager$46(Manager manager, Activity activity, SignInListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onSignIn(Result result, String userKey) {
        if(result.isSuccess()) {
            manager.state = 3;
            manager.setUserKey(userKey);

            Push.update(this.activity.getApplicationContext(), Manager.getCookieWithoutDomain(), userKey, null, new Manager$46$1(this));

            // log
            if(Session.getSignType().equals("facebook"))
                ZalvovanLog.persistedSignIn(this.activity, "002");
            else
                ZalvovanLog.persistedSignIn(this.activity, "001");
        }

        // Reached for both outcomes; unlike Manager$44, no referral log is sent here.
        this.listener.onSignIn(result, userKey);
    }
}
