/*
 * Calls Manager.showReview with the captured activity and customer-support listener when run. It
 * reaches the Manager through the access callback that created it and posted it to the UI thread.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.listener.CustomerSupportListener;

class ShowReviewRunnable implements Runnable {
    private final Activity activity;
    final ShowReviewAccessCallback callback;
    private final CustomerSupportListener customerServiceListener;

    ShowReviewRunnable(ShowReviewAccessCallback showReviewAccessCallback, Activity activity, CustomerSupportListener listener) {
        this.callback = showReviewAccessCallback;
        this.activity = activity;
        this.customerServiceListener = listener;
    }

    @Override
    public void run() {
        this.callback.manager.showReview(this.activity, this.customerServiceListener);
    }
}
