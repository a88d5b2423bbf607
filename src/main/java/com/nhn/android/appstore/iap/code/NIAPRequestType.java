package com.nhn.android.appstore.iap.code;

/**
 * The request kinds sent to the store's service, with the code each one carries in REQUEST_CODE.
 */
public enum NIAPRequestType {
    REQUEST_PRODUCT_INFOS("100"),
    REQUEST_PAYMENT("200"),
    REQUEST_RECEIPT("300"),
    REQUEST_GET_LICENSES("400");

    private final String code;

    NIAPRequestType(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    /**
     * Returns null for an unknown or null code.
     */
    public static NIAPRequestType fromCode(String code) {
        for (NIAPRequestType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
