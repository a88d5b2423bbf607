/*
 * Calls Manager.showCoupon with the captured activity, params map and listener when run. It
 * reaches the Manager through the ShowCouponAccessCallback that created it, which posts it to the
 * activity's UI thread.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import java.util.Map;

import net.zalvovan.m.platform.api.listener.ShowCouponListener;

class ShowCouponRunnable implements Runnable {
    private final Activity activity;
    final ShowCouponAccessCallback callback;
    private final ShowCouponListener listener;
    private final Map params;

    ShowCouponRunnable(ShowCouponAccessCallback showCouponAccessCallback, Activity activity, Map params, ShowCouponListener listener) {
        this.callback = showCouponAccessCallback;
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.callback.manager.showCoupon(this.activity, this.params, this.listener);
    }
}
