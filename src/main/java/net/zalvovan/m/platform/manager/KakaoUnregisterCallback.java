/*
 * Interprets the channel's unregister reply and always answers the UnregisterListener once. A null
 * reply yields code 65537. A "response" of 0 reports success with code 0. Any other response is
 * reported under the channel's domain with that code and the reply's "message". JSON errors become
 * code 69634 with the exception message.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.UnregisterListener;

import org.json.JSONException;
import org.json.JSONObject;

class KakaoUnregisterCallback implements ExecuteListener {
    final Manager manager;
    private final UnregisterListener listener;
    private final Activity activity;

    KakaoUnregisterCallback(Manager manager, UnregisterListener listener, Activity activity) {
        this.manager = manager;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onCompleted(JSONObject unregisterResult) {
        if (unregisterResult == null) {
            Result resultSdk = new Result("NETMARBLES_SDK", 65537, "Result from KAKAO is null");
            this.listener.onUnregister(resultSdk);
        } else {
            String errorMessage;
            try {
                int response = unregisterResult.getInt("response");
                // Example: {"response": 0} gives a success Result with code 0; {"response": -5,
                // "message": "m"} takes the else branch and gives a channel-domain Result with
                // code -5 and message "m".
                if (response == 0) {
                    Result resultSdk = new Result("NETMARBLES_SDK", 0, "Success");

                    this.listener.onUnregister(resultSdk);

                    // The unregister event is logged only on success, and only after the listener
                    // has been called.
                    ZalvovanLog.unregister(activity);
                } else {
                    errorMessage = unregisterResult.getString("message");
                    Result resultKakao = new Result("KAKAO_SDK", response, errorMessage);
                    this.listener.onUnregister(resultKakao);
                }
            } catch (JSONException e) {
                // Reached when "response" is missing or not an int, or when a non-zero reply has
                // no "message".
                e.printStackTrace();
                errorMessage = e.getMessage();
                Result resultSdk = new Result("NETMARBLES_SDK", 69634, errorMessage);
                this.listener.onUnregister(resultSdk);
            }
        }
    }
}
