package com.nhn.android.appstore.iap.error;

/**
 * Errors the client itself reports (as the resultValue of an error result).
 */
public enum NIAPSDKErrorType {
    APPSTORE_NOT_AVAILABLE("SDK_APPSTORE_NOT_AVAILABLE"),
    NOT_INITIALIZED("SDK_NOT_INITIALIZED"),
    NOT_BINDED("SDK_NOT_BINDED"),
    INVALID_PARAMETERS("SDK_INVALID_PARAMETERS"),
    ALREADY_PROCESSING("SDK_ALREADY_PROCESSING"),
    REMOTE_ERROR("SDK_REMOTE_ERROR"),
    NOT_VALID_RESPONSE("SDK_NOT_VALID_RESPONSE");

    private final String code;

    NIAPSDKErrorType(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
