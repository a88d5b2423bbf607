package com.nhn.android.appstore.iap.error;

public class NIAPSDKException extends Exception {
    private final NIAPSDKErrorType errorType;

    public NIAPSDKException(NIAPSDKErrorType errorType) {
        super(errorType.getCode());
        this.errorType = errorType;
    }

    public final String getErrorCode() {
        return errorType.getCode();
    }
}
