/*
 * Wraps a reply bundle from the store service by reading its request code, result code, result
 * value and extra value, or builds a local error result through createError. Callers use the
 * getters to read the result type and either the raw result value or one field decoded from it as
 * JSON.
 */
package com.nhn.android.appstore.iap.b;

import android.os.Bundle;
import android.text.TextUtils;

import com.nhn.android.appstore.iap.code.NIAPRequestType;
import com.nhn.android.appstore.iap.code.NIAPResultType;
import com.nhn.android.appstore.iap.util.SimpleJsonParser;
import com.nhn.android.appstore.iap.error.NIAPSDKErrorType;
import com.nhn.android.appstore.iap.error.NIAPSDKException;

public final class Response2 {
    private NIAPRequestType requestType;
    private NIAPResultType resultType;
    private String resultValue;
    private String extraValue;

    public Response2(Bundle responseBundle) throws NIAPSDKException {

        requestType = NIAPRequestType.fromCode(responseBundle.getString("REQUEST_CODE"));
        resultType = NIAPResultType.fromCode(responseBundle.getString("RESULT_CODE"));

        // Only an unrecognised request code is rejected. For the result code, the constructor
        // keeps whatever fromCode returns.
        if (requestType == null) {
            throw new NIAPSDKException(NIAPSDKErrorType.NOT_VALID_RESPONSE);
        }

        resultValue = responseBundle.getString("RESULT_VALUE");
        extraValue = responseBundle.getString("EXTRA_VALUE");
    }

    private Response2(NIAPRequestType requestType, NIAPResultType resultType, String resultValue) {
        this.requestType = requestType;
        this.resultType = resultType;
        this.resultValue = resultValue;
    }

    /**
     * Error results made here never set extraValue, so getExtraValue returns null for them.
     */
    public static Response2 createError(NIAPRequestType requestType, String resultValue) {
        return new Response2(requestType, NIAPResultType.ERROR_RESULT, resultValue);
    }

    public final String getResultValue() {
        return resultValue;
    }

    /**
     * For a null or empty resultValue, this returns "" without parsing. Otherwise it parses
     * resultValue as JSON and hands the parsed object and key to SimpleJsonParser.getString, so
     * the result for a missing key is whatever that method returns.
     */
    public final String getDecodedResultValue(String key) {
        String decodedResultValue = "";
        if (TextUtils.isEmpty(resultValue) == false) {
            decodedResultValue = SimpleJsonParser.getString(SimpleJsonParser.parseJson(resultValue), key);
        }
        return decodedResultValue;
    }

    public final NIAPResultType getResultType() {
        return resultType;
    }

    public final String getExtraValue() {
        return extraValue;
    }

    /**
     * Called before the post-process listener runs; the result needs no preparation.
     */
    public final void prepareForPostProcess() {
    }
}
