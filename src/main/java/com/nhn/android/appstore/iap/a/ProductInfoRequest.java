/*
 * Builds a product information request that carries the key and app code. hasMissingKeys reports
 * true until productCodes is set.
 */
package com.nhn.android.appstore.iap.a;

import com.nhn.android.appstore.iap.code.NIAPRequestType;

public final class ProductInfoRequest extends BaseRequest {
	private static String[] requiredKeys = new String[] { "productCodes" };

    public ProductInfoRequest(String iapKey, String appCode) {
        super(NIAPRequestType.REQUEST_PRODUCT_INFOS, requiredKeys);
        putString("IAP_KEY", iapKey);
        putString("appCode", appCode);
    }
}
