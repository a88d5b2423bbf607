/*
 * Interprets the channel's sign-out reply. A "response" of 0 sets manager.state to 1, starts a
 * push update with null cookie and key, and reports success with code 0. Any other value is
 * reported under the channel domain with that code and the reply's "message". JSON errors become
 * code 69634.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.content.Context;

import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.push.gcm.Push;

import org.json.JSONException;
import org.json.JSONObject;

class SignOutCallback implements ExecuteCallback {
    final Manager manager;
    private final Activity activity;
    private final SignOutListener listener;

    SignOutCallback(Manager manager, Activity activity, SignOutListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCompleted(JSONObject result) {
        try {
            int response = result.getInt("response");
            if (response == 0) {
                manager.state = 1;

                // push 로그아웃
                Context context = activity.getApplicationContext();
                // The outcome of this update goes only to PushLogAfterSignOut; the success report
                // below does not depend on it.
                Push.update(context,
                        null,
                        null,
                        true,
                        new PushLogAfterSignOut(this));

                Result resultSdk = new Result("NETMARBLES_SDK", 0, "Success");
                listener.onSignOut(resultSdk);
            } else {
                // Example: a reply of {"response": 7, "message": "m"} gives a channel-domain
                // Result with code 7 and message "m"; manager.state is left unchanged.
                String message = result.getString("message");
                Result resultKakao = new Result("KAKAO_SDK", response, message);
                listener.onSignOut(resultKakao);
            }
        } catch (JSONException e) {
            // Raised if "response" is absent or not an int, or if a non-zero reply lacks
            // "message".
            e.printStackTrace();
            Result resultSdk = new Result("NETMARBLES_SDK", 69634, e.getMessage());
            listener.onSignOut(resultSdk);
        }
    }
}
