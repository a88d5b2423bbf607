/*
 * Builds a receipt request that carries only the key, with no app code. paymentSeq must be set
 * before hasMissingKeys returns false.
 */
package com.nhn.android.appstore.iap.a;

import com.nhn.android.appstore.iap.code.NIAPRequestType;

public final class ReceiptRequest extends BaseRequest {

    private static String[] requiredKeys = new String[] { "paymentSeq" };

    public ReceiptRequest(String iapKey) {
        super(NIAPRequestType.REQUEST_RECEIPT, requiredKeys);
        putString("IAP_KEY", iapKey);
    }
}
