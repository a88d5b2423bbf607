/*
 * Builds a payment request with the same request code as PaymentRequest that also requires
 * memberNo. hasMissingKeys reports true until productCode, extra, paymentPrice and memberNo are
 * all set to non-null values.
 */
package com.nhn.android.appstore.iap.a;

import com.nhn.android.appstore.iap.code.NIAPRequestType;

public final class PaymentWithMemberRequest extends BaseRequest {

    private static String[] requiredKeys =
        new String[] { "productCode",
                          "extra",
                          "paymentPrice",
                          "memberNo" };

    public PaymentWithMemberRequest(String iapKey, String appCode) {
        super(NIAPRequestType.REQUEST_PAYMENT, requiredKeys);
        putString("IAP_KEY", iapKey);
        putString("appCode", appCode);
    }
}
