/*
 * Calls Manager.showCustomerSupport with the captured activity, page string and customer-support
 * listener when run, reaching the Manager through the access callback that built this runnable.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.listener.CustomerSupportListener;

class ShowCustomerSupportRunnable implements Runnable {
    private final Activity activity;
    final ShowCustomerSupportAccessCallback callback;
    private final CustomerSupportListener customerServiceListener;
    private final String page;

    ShowCustomerSupportRunnable(ShowCustomerSupportAccessCallback showCustomerSupportAccessCallback, Activity activity, String page2, CustomerSupportListener listener) {
        this.callback = showCustomerSupportAccessCallback;
        this.activity = activity;
        this.page = page2;
        this.customerServiceListener = listener;
    }

    @Override
    public void run() {
        // The page is passed through exactly as received; this class does not check it for null.
        this.callback.manager.showCustomerSupport(this.activity, this.page, this.customerServiceListener);
    }
}
