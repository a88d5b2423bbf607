/*
 * Completion callback for a channel sign-in that returns JSON. A response of 0 sets Manager to
 * state 3, stores user_id as the user key, registers that key for push updates, reports success,
 * and then writes sign-in and referral logs. Any other response is reported with its message under
 * the channel's own result source.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.analytics.ReferralReceiver;
import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.push.gcm.Push;

import org.json.JSONException;
import org.json.JSONObject;

class Manager$43 implements ExecuteCallback {

    final Manager manager;

    private final Activity activity;
    private final SignInListener listener;

    Manager$43(Manager manager, Activity activity, SignInListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCompleted(JSONObject jsonObject) {
        try {
            // getInt and getString throw JSONException when a key is missing, and the catch turns
            // that into code 69634 with a null user key.
            int response = jsonObject.getInt("response");
            if(response == 0) {
                manager.state = 3;
                manager.setUserKey(jsonObject.getString("user_id"));
                Push.update(this.activity.getApplicationContext(), null, manager.userKey, null, new Manager$43$1(this));
                Result result = new Result("NETMARBLES_SDK", 0, "Success");
                this.listener.onSignIn(result, manager.userKey);
                // log
                ZalvovanLog.signIn(this.activity, "003");
                ReferralReceiver.sendLoginLog(this.activity);
            }
            else {
                String message = jsonObject.getString("message");
                Result result = new Result("KAKAO_SDK", response, message);
                // This failure path passes the user key currently held by Manager, not null.
                this.listener.onSignIn(result, manager.userKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
            this.listener.onSignIn(result, (String) null);
        }
    }
}
