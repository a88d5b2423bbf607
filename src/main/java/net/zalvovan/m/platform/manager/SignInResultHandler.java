/*
 * Handles the first sign-in result and decides whether an access step must follow. On success it
 * stores the user key on the manager. For sign type "kakao" it sets manager.state to 3 and reports
 * right away. For any other type it starts manager.access with the stored access listener instead
 * of reporting. Failures pass through to the caller unchanged.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.Session;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.SignInListener;

class SignInResultHandler implements SignInListener {
    final Manager manager;
    private final Activity activity;
    private final AccessListener accessListener;
    private final SignInListener signInListener;

    SignInResultHandler(Manager manager, Activity activity, AccessListener accessListener,
                        SignInListener signInListener) {
        this.manager = manager;
        this.activity = activity;
        this.accessListener = accessListener;
        this.signInListener = signInListener;
    }

    @Override
    public void onSignIn(Result result, String userKey) {
        if (result.isSuccess()) {
            // The key is stored before access starts, since the access outcome is reported with
            // manager.userKey.
            manager.setUserKey(userKey);

            if (Session.getSignType().equals("kakao")) {
                manager.state = 3;
            } else {
                try {
                    manager.access(activity, accessListener);
                    // Returning skips the call at the end, so this method does not call
                    // signInListener on this path.
                    return;
                } catch (ZalvovanException e) {
                    e.printStackTrace();
                    Result errorResult = new Result("NETMARBLES_SDK", 69634, e.getMessage());
                    signInListener.onSignIn(errorResult, null);
                    return;
                }
            }
        }

        signInListener.onSignIn(result, userKey);
    }
}
