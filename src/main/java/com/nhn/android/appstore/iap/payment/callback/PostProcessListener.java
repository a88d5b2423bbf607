package com.nhn.android.appstore.iap.payment.callback;

/**
 * Runs after a result has been delivered to the listener.
 */
public interface PostProcessListener {
    void perform();
}
