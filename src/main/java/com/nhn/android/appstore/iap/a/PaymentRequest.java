/*
 * Builds a payment request that carries the key and app code. hasMissingKeys reports true until
 * productCode, extra and paymentPrice are all present and non-null.
 */
package com.nhn.android.appstore.iap.a;

import com.nhn.android.appstore.iap.code.NIAPRequestType;

public final class PaymentRequest extends BaseRequest {

    private static String[] requiredKeys = new String[] { "productCode", "extra",
            "paymentPrice" };

    public PaymentRequest(String iapKey, String appCode) {
        super(NIAPRequestType.REQUEST_PAYMENT, requiredKeys);
        putString("IAP_KEY", iapKey);
        putString("appCode", appCode);
    }
}
