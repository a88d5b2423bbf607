/*
 * Turns the outcome of the access step into a sign-in result for the caller. On success it
 * forwards the user key already stored on the manager. On failure it first signs the user out,
 * then reports the failure with no key. The activity and sign-out listener are kept only for that
 * sign-out call.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;

class AccessResultHandler implements AccessListener {
    final Manager manager;
    private final SignInListener signInListener;
    private final Activity activity;
    private final SignOutListener signOutListener;

    AccessResultHandler(Manager manager, SignInListener signInListener,
                        Activity activity, SignOutListener signOutListener) {
        this.manager = manager;
        this.signInListener = signInListener;
        this.activity = activity;
        this.signOutListener = signOutListener;
    }

    @Override
    public void onAccess(Result result, String userKey) {
        // The userKey argument is not read; the key passed on comes from manager.userKey, so it
        // must already be set when access succeeds.
        if (result.isSuccess()) {
            // 첫 번째 listener 호출
            signInListener.onSignIn(result, this.manager.userKey);
        } else {
            // 넷마블 access 단계 실패로 인한 로그아웃
            try {
                // Sign-out runs before the caller hears of the failure; if it throws, the
                // exception is only printed and the caller is still notified below.
                this.manager.signOut(activity, signOutListener);
            } catch (ZalvovanException e) {
                e.printStackTrace();
            }

            // 첫 번째 listener 호출
            signInListener.onSignIn(result, null);
        }
    }
}
