/*
 * Empty marker interface in the payment callback package, which declares no methods.
 */
package com.nhn.android.appstore.iap.payment.callback;

public interface PaymentListener {

}
