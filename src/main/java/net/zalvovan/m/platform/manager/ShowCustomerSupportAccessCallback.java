/*
 * Gates Manager.showCustomerSupport behind an access check, carrying a page string alongside the
 * activity and customer-support listener. On success it posts a ShowCustomerSupportRunnable with
 * these to the UI thread; on failure it passes the check's Result to the listener's onCompleted.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CustomerSupportListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

class ShowCustomerSupportAccessCallback implements IsAccessPermissionListener {
    private final Activity activity;
    private final CustomerSupportListener customerServiceListener;
    final Manager manager;
    private final String page;

    ShowCustomerSupportAccessCallback(Manager manager, Activity activity, CustomerSupportListener customerServiceListener2, String page2) {
        this.manager = manager;
        this.activity = activity;
        this.customerServiceListener = customerServiceListener2;
        this.page = page2;
    }

    @Override
    public void onCompleted(Result accessBillingResult) {
        if (accessBillingResult.isSuccess()) {
            // The page string is handed on unchanged; note that the runnable's constructor takes
            // the page before the listener.
            this.activity.runOnUiThread(new ShowCustomerSupportRunnable(this, this.activity, this.page, this.customerServiceListener));
        } else {
            this.customerServiceListener.onCompleted(accessBillingResult);
        }
    }
}
