/*
 * Forwards the coupon web view's reward, close and failure events unchanged to the caller's
 * ShowCouponListener. Neither the controller argument nor the manager field is read.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.coupon.CouponWebViewController;
import net.zalvovan.m.coupon.CouponWebViewListener;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;

class CouponWebViewCallback implements CouponWebViewListener {
    final Manager manager;
    private final ShowCouponListener listener;

    CouponWebViewCallback(Manager manager, ShowCouponListener listener) {
        this.manager = manager;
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
