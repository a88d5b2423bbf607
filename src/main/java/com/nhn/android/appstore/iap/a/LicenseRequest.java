/*
 * Builds a license lookup request that carries the key and app code. hasMissingKeys reports true
 * until productCodes is set.
 */
package com.nhn.android.appstore.iap.a;

import com.nhn.android.appstore.iap.code.NIAPRequestType;

public final class LicenseRequest extends BaseRequest {

    private static String[] requiredKeys = new String[] { "productCodes" };

    public LicenseRequest(String iapKey, String appCode) {
        super(NIAPRequestType.REQUEST_GET_LICENSES, requiredKeys);
        putString("IAP_KEY", iapKey);
        putString("appCode", appCode);
    }
}
