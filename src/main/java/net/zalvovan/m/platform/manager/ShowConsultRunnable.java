/*
 * Calls Manager.showConsult with the captured activity and customer-support listener when run. It
 * reaches the Manager through the access callback that created it and posted it to the UI thread.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.listener.CustomerSupportListener;

class ShowConsultRunnable implements Runnable {
    private final Activity activity;
    final ShowConsultAccessCallback callback;
    private final CustomerSupportListener customerServiceListener;

    ShowConsultRunnable(ShowConsultAccessCallback showConsultAccessCallback, Activity activity, CustomerSupportListener listener) {
        this.callback = showConsultAccessCallback;
        this.activity = activity;
        this.customerServiceListener = listener;
    }

    @Override
    public void run() {
        this.callback.manager.showConsult(this.activity, this.customerServiceListener);
    }
}
