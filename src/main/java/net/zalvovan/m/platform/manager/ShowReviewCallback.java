/*
 * When the channel call completes, posts a KakaoShowReviewRunnable to the activity's UI thread.
 * The runnable opens the review with the stored params and listener.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import java.util.Map;

import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.customersupport.CustomerSupportListener;

import org.json.JSONObject;

class ShowReviewCallback implements ExecuteCallback {

    private final Activity activity;
    private final Map params;
    final Manager manager;
    private final CustomerSupportListener listener;

    ShowReviewCallback(Manager manager, Activity activity, Map params, CustomerSupportListener listener) {

        this.manager = manager;
        this.activity = activity;
        this.params = params;
        this.listener = listener;

    }

    public void onCompleted(JSONObject data) {
            // The runnable reads channel data from the Manager itself, not from the data argument.
            // Passing this gives it the path to the Manager.
            activity.runOnUiThread(new KakaoShowReviewRunnable(this, params, activity, listener));
    }

}
