/*
 * Gates Manager.showReview behind an access check. On success it posts a ShowReviewRunnable with
 * the activity and customer-support listener to the UI thread; on failure it sends the check's
 * Result to the listener's onCompleted.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CustomerSupportListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

class ShowReviewAccessCallback implements IsAccessPermissionListener {
    private final Activity activity;
    private final CustomerSupportListener customerServiceListener;
    final Manager manager;

    ShowReviewAccessCallback(Manager manager, Activity activity, CustomerSupportListener customerServiceListener2) {
        this.manager = manager;
        this.activity = activity;
        this.customerServiceListener = customerServiceListener2;
    }

    @Override
    public void onCompleted(Result accessBillingResult) {
        // The same CustomerSupportListener type serves the review, consult and customer-support
        // callbacks, so the failure path looks the same across all three.
        if (accessBillingResult.isSuccess()) {
            this.activity.runOnUiThread(new ShowReviewRunnable(this, this.activity, this.customerServiceListener));
        } else {
            this.customerServiceListener.onCompleted(accessBillingResult);
        }
    }
}
