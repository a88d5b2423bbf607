/*
 * Connects a channel execute completion to the coupon screen: on completion it builds a
 * CouponOpenRunnable from the stored params, activity and listener and posts it to the UI thread.
 * The channelData argument is not read; the runnable gets the channel data on its own.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import java.util.Map;

import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;

import org.json.JSONObject;

class CouponExecuteCallback implements ExecuteCallback {

    final Manager manager;
    private final Activity activity;
    private final Map params;
    private final ShowCouponListener listener;

    CouponExecuteCallback(Manager manager1,
                          Activity activity,
                          Map params,
                          ShowCouponListener listener) {
        manager = manager1;
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onCompleted(JSONObject channelData) {
        // 쿠폰 액티비티 수행
        CouponOpenRunnable runnable = new CouponOpenRunnable(this, params, activity, listener);
        // The runnable runs immediately if already on the UI thread, otherwise it is queued there.
        activity.runOnUiThread(runnable);
    }
}
