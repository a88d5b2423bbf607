/*
 * On a successful sign-up it sets manager.state to 2, stores the user key and registers push with
 * the cookie and that key. It also sends a sign-up event through ZalvovanLog. A failed sign-up
 * skips all of this. The caller's listener receives the original result and key in both cases.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.push.gcm.Push;

class SignUpResultHandler implements SignUpListener {
    final Manager manager;
    private final Activity activity;
    private final SignUpListener listener;

    SignUpResultHandler(Manager manager, Activity activity, SignUpListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onSignUp(Result result, String userKey) {
        if (result.isSuccess()) {
            manager.state = 2;

            manager.setUserKey(userKey);

            // push 로그인
            Push.update(activity.getApplicationContext(),
                    Manager.getCookieWithoutDomain(),
                    userKey,
                    null,
                    new SignUpPushLogger(this));

            // ZalvovanLog 가입 이벤트 전송하기
            ZalvovanLog.signUp(activity);
        }
        // This call is reached on success and failure alike, after any push and log work has been
        // started.
        listener.onSignUp(result, userKey);
    }
}
