/*
 * Gates the coupon screen behind an access check: on success it posts a ShowCouponRunnable with
 * the activity, params map and listener to the activity's UI thread.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import java.util.Map;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;

class ShowCouponAccessCallback implements IsAccessPermissionListener {
    private final Activity activity;
    private final ShowCouponListener listener;
    final Manager manager;
    private final Map params;

    ShowCouponAccessCallback(Manager manager, Activity activity, ShowCouponListener listener, Map params) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            this.activity.runOnUiThread(new ShowCouponRunnable(this, this.activity, this.params, this.listener));
        } else {
            // A failure calls onFailed without arguments, as in the achievement callback, so the
            // failed Result is not forwarded to the listener.
            this.listener.onFailed();
        }
    }
}
