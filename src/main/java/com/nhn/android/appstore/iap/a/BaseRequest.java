package com.nhn.android.appstore.iap.a;

import android.os.Bundle;

import com.nhn.android.appstore.iap.code.NIAPRequestType;

import java.util.ArrayList;

public abstract class BaseRequest {

    protected Bundle bundle;
    private String[] requiredKeys;

    /**
     * REQUEST_CODE is written first. The keys array is kept by reference, so every instance of a
     * subclass shares its static array.
     */
    BaseRequest(NIAPRequestType requestType, String[] keys) {
        bundle = new Bundle();
        bundle.putString("REQUEST_CODE", requestType.getCode());
        requiredKeys = keys;
    }

    /**
    * BaseRequest 객체의 Bundle 에 int 값을 추가한다.
    * @return BaseRequest 객체
    */
    public final BaseRequest putInt(String key, Integer value) {
        // The value is unboxed, so a null Integer throws NullPointerException here.
        bundle.putInt(key, value);
        return this;
    }

    /**
    * BaseRequest 객체의 Bundle 에 String 값을 추가한다.
    * @return BaseRequest 객체
    */
    public final BaseRequest putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    /**
     * BaseRequest 객체의 Bundle 에 StringArrayList 값을 추가한다.
     * @return BaseRequest 객체
     */
    public final BaseRequest putStringArrayList(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
        return this;
    }

    /**
     * True if any required key is absent or maps to null. An empty key array gives false.
     */
    public final boolean hasMissingKeys() {
        boolean result = false;
        for (String key : requiredKeys) {
            if (!bundle.containsKey(key) || bundle.get(key) == null) {
                result = true;
                break;
            }
        }
        return result;
    }

    public final Bundle getBundle() {
        return bundle;
    }
}
