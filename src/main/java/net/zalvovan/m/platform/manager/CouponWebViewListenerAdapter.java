/*
 * Installed by CouponOpenRunnable as the controller's listener, it relays reward, close and
 * failure events one-to-one to the caller's ShowCouponListener. The back reference to the runnable
 * is not read.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.coupon.CouponWebViewController;
import net.zalvovan.m.coupon.CouponWebViewListener;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;

class CouponWebViewListenerAdapter implements CouponWebViewListener {
    final CouponOpenRunnable couponOpenRunnable;
    private final ShowCouponListener listener;

    CouponWebViewListenerAdapter(CouponOpenRunnable couponOpenRunnable, ShowCouponListener listener) {
        this.couponOpenRunnable = couponOpenRunnable;
        this.listener = listener;
    }

    @Override
    public void onReceiveReward(CouponWebViewController controller) {
        this.listener.onReward();
    }

    @Override
    public void onWebViewClosed(CouponWebViewController controller) {
        this.listener.onClosed();
    }

    @Override
    public void onWebViewFailed(CouponWebViewController controller) {
        this.listener.onFailed();
    }
}
