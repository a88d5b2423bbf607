package com.nhn.android.appstore.iap.payment.support;

/**
 * A journal record's state: READY once the payment sequence is known, COMPLETE once paid.
 */
public enum PurchaseStatus {
    READY,
    COMPLETE
}
