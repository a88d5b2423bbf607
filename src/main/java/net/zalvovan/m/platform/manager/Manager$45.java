/*
 * Completion callback for restoring a persisted channel sign-in from a JSON reply. Response 0 sets
 * Manager's state to 3, saves user_id as the user key, updates push registration, writes a
 * persisted sign-in log, and reports success with that key.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.push.gcm.Push;

import org.json.JSONException;
import org.json.JSONObject;

class Manager$45 implements ExecuteCallback {

    final Manager manager;

    private final Activity activity;
    private final SignInListener listener;

    Manager$45(Manager manager, Activity activity, SignInListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCompleted(JSONObject jsonObject) {
        try {
            // A missing response, user_id or message key throws JSONException, which is reported
            // as code 69634 with a null user key.
            int response = jsonObject.getInt("response");
            if(response == 0) {
                manager.state = 3;
                manager.setUserKey(jsonObject.getString("user_id"));

                Push.update(this.activity.getApplicationContext(), null, manager.userKey, null, new Manager$45$1(this));

                // log
                ZalvovanLog.persistedSignIn(this.activity, "003");

                Result result = new Result("NETMARBLES_SDK", 0, "Success");
                this.listener.onSignIn(result, manager.userKey);
            } else {
                // On a non-zero response the stored user key is set to an empty string before the
                // failure is reported with a null key.
                manager.setUserKey("");
                String message = jsonObject.getString("message");
                Result result = new Result("KAKAO_SDK", response, message);
                this.listener.onSignIn(result, (String) null);
            }
        }
        catch (JSONException exception) {
            exception.printStackTrace();
            Result result = new Result("NETMARBLES_SDK", 69634, exception.getMessage());
            this.listener.onSignIn(result, (String) null);
        }
    }
}
