/*
 * Gates Manager.showConsult behind an access check. On success it posts a ShowConsultRunnable with
 * the activity and customer-support listener to the UI thread; on failure it sends the check's
 * Result to that listener's onCompleted.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CustomerSupportListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

class ShowConsultAccessCallback implements IsAccessPermissionListener {
    private final Activity activity;
    private final CustomerSupportListener customerServiceListener;
    final Manager manager;

    ShowConsultAccessCallback(Manager manager, Activity activity, CustomerSupportListener customerServiceListener2) {
        this.manager = manager;
        this.activity = activity;
        this.customerServiceListener = customerServiceListener2;
    }

    @Override
    public void onCompleted(Result accessBillingResult) {
        if (accessBillingResult.isSuccess()) {
            this.activity.runOnUiThread(new ShowConsultRunnable(this, this.activity, this.customerServiceListener));
        } else {
            this.customerServiceListener.onCompleted(accessBillingResult);
        }
    }
}
