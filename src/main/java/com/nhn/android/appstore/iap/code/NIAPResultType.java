package com.nhn.android.appstore.iap.code;

/**
 * The result kinds in a reply's RESULT_CODE; each one picks the listener callback it goes to.
 */
public enum NIAPResultType {
    PRODUCT_INFOS_RESULT("1"),
    PAYMENT_SEQ_RESULT("2"),
    PAYMENT_COMPLETED_RESULT("3"),
    PAYMENT_CANCELED_RESULT("4"),
    RECEIPT_RESULT("5"),
    LICENSES_RESULT("6"),
    ERROR_RESULT("9");

    private final String code;

    NIAPResultType(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    /**
     * Returns null for an unknown or null code.
     */
    public static NIAPResultType fromCode(String code) {
        for (NIAPResultType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
