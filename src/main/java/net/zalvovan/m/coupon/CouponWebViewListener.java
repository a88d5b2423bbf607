package net.zalvovan.m.coupon;

/**
 * Events of the coupon page. onReceiveReward comes before onWebViewClosed.
 */
public interface CouponWebViewListener {
	void onWebViewClosed(CouponWebViewController controller);

	void onReceiveReward(CouponWebViewController controller);

	void onWebViewFailed(CouponWebViewController controller);
}
