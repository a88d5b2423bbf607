/*
 * Callback contract with a single no-argument notification that some work has completed.
 */
package com.nhn.android.appstore.iap.payment.callback;

public interface PaymentCallback {
	void onComplete();
}
