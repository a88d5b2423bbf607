/*
 * Finishes a sign-out whatever its outcome. It clears the community cache, sets manager.state to 1
 * and starts a push update with null cookie and key, then passes the result on. result.isSuccess()
 * is never checked, so these steps also run after a failed sign-out.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.content.Context;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.push.gcm.Push;

class SignOutResultHandler implements SignOutListener {
    final Manager manager;
    private final Activity activity;
    private final SignOutListener listener;

    SignOutResultHandler(Manager manager, Activity activity, SignOutListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onSignOut(Result result) {
        // community 로그아웃
        manager.community.clearCache();

        manager.state = 1;

        // push 로그아웃
        Context context = activity.getApplicationContext();
        Push.update(context,
                null,
                null,
                true,
                new PushLogAfterSignOutResult(this));

        // The listener gets a new Result with the same domain, response and message, not the
        // instance received.
        result = new Result(result.getDomain(), result.getResponse(), result.getMessage());
        listener.onSignOut(result);
    }
}
