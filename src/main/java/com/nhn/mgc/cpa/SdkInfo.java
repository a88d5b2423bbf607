/*
 * Supplies a one-entry header map whose sdkInfo value describes the store, the app code and the
 * SDK type.
 */
package com.nhn.mgc.cpa;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 정보 헤더
 *
 */
public final class SdkInfo {

    private static String sdkInfo = null;
    private static String appCode = "";
    private static String sdkType = "";

    public static Map<String, String> getInfo() {
        Map<String, String> header = new HashMap<String, String>();
        // The string is built on first use and cached, so setAppInfo must run before the first
        // getInfo to take effect. An empty result is rebuilt on the next call.
        if (TextUtils.isEmpty(sdkInfo)) {
            sdkInfo = buildInfo();
        }
        header.put("sdkInfo", sdkInfo);
        return header;
    }

    public static void setAppInfo(String appCode, String sdkType) {
        SdkInfo.appCode = appCode;
        SdkInfo.sdkType = sdkType;
    }

    private static String buildInfo() {
        try {
            Map<String, String> info = new HashMap<String, String>();
            info.put("store", "NAVER");
            info.put("appCode", appCode);
            info.put("sdkType", sdkType);

            StringBuilder infoStr = new StringBuilder();
            // Pairs are written as key="value" with no separator, in HashMap iteration order,
            // which is unspecified.
            for (Map.Entry<String, String> entry : info.entrySet()) {
                infoStr.append(entry.getKey() + "=\"" + entry.getValue() + "\"");
            }

            return infoStr.toString();
        } catch (Exception e) {
            Log.e("SDKInfo", "make sdk info error. set empty string.", e);
            return "";
        }
    }

}
