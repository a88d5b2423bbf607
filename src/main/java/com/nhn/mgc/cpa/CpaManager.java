/*
 * Builds full CPA request URLs from web URLs, and turns a CPA callback URI plus result code into a
 * success or error call on a CpaResultListener. resolveHostUrl classifies URLs through
 * CPAWebToUrlHost and takes the host from SDKConfig. handleCallback reads the reward fields from
 * the query. All state is static: a lazy singleton and an event sink.
 */
package com.nhn.mgc.cpa;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nhn.mgc.cpa.common.config.SDKConfig;
import com.nhn.mgc.cpa.common.error.CpaReward;
import com.nhn.mgc.cpa.common.error.ErrorInfo;

/**
 * CPA 컨트롤러
 */
public class CpaManager {

    /**
     * 목표 달성 CPA path
     */
    private static final String GOAL_APP_PATH = "/cpa/CPARequestForGoal.nhn";

    /**
     * SINGLETON INSTANCE
     */
    private static CpaManager instance;

    /**
     * EVENT SINK
     */
    private static CpaEventSink eventSink;

    public static CpaManager getInstance() {
        synchronized (CpaManager.class) {
            if (instance == null) {
                instance = new CpaManager();
            }
            return instance;
        }
    }

    /**
     * CPA URL HOST 정보를 resolve 하게 url 을 반환한다.
     */
    public static String resolveHostUrl(String url) {
        StringBuilder hostUrl = new StringBuilder();

        // Unknown URLs and the logout URL give null here, which yields an empty string.
        CPAWebToUrlHost cpaHost = CPAWebToUrlHost.fromUrl(url);
        if (cpaHost == null) {
            return hostUrl.toString();
        }

        // The profile-save entry holds a full app-scheme URL and is returned unchanged. Other
        // entries are paths prefixed with the configured web host, e.g.
        // "/cpa/CPARequestForGoal.nhn" becomes the host plus that path.
        if (cpaHost == CPAWebToUrlHost.PROFILE_SAVE_FINISH) {
            hostUrl.append(cpaHost.getUrl());
        } else {
            SDKConfig.getInstance();
            String host = SDKConfig.getWebHost();
            hostUrl.append(host);
            hostUrl.append(cpaHost.getUrl());
        }

        return hostUrl.toString();
    }

    /**
     * CPA CallBack 처리
     */
    public static void handleCallback(Uri uri, String cpaResultCode, CpaResultListener listener) {
        CpaReward cpaReward = null;
        // CPA코드 SUCCESS : 0 -> 보상지급
        if (TextUtils.equals(cpaResultCode, CPAResultTypeCode.SUCCESS.getCode())) {

            // Reward details are taken only when the result code is "0". The query parameter
            // cpaType becomes the reward type, and cpaUsageType becomes the CPA type.
            String cpaId = uri.getQueryParameter("cpaId");
            String appId = uri.getQueryParameter("appId");
            String givenAmount = uri.getQueryParameter("givenAmount");
            String rewardType = uri.getQueryParameter("cpaType");
            String cpaType = uri.getQueryParameter("cpaUsageType");
            String cpaName = uri.getQueryParameter("cpaTitle");
            String cpaDesc = uri.getQueryParameter("cpaSummary");
            cpaReward = new CpaReward(cpaId, appId, givenAmount, rewardType, cpaType, cpaName, cpaDesc);
        }

        // 결과전달
        if (TextUtils.isEmpty(cpaResultCode)) {
            // A null or empty result code is reported as INVALID_PARAMETER with its code "105".
            listener.onError(ErrorInfo.create(CPAResultTypeCode.INVALID_PARAMETER.getCode(), CPAResultTypeCode.INVALID_PARAMETER.getDescription()));
        } else {
            // Codes not in CPAResultTypeCode map to UNKNOWN_ERROR, so e.g. "42" reaches onError as
            // "999".
            CPAResultTypeCode cpaResultCodeEnum = CPAResultTypeCode.fromCode(cpaResultCode);
            if (cpaResultCodeEnum == CPAResultTypeCode.SUCCESS) {
                Bundle extras = new Bundle();
                String resultMsg = "";

                // The success message depends on the reward type: MILEAGE and COUPON each get
                // their own text, and any other type sends an empty message under the cpaResult
                // key.
                if (cpaReward.getRewardType().equals("MILEAGE")) {
                    resultMsg = "축하합니다. 마일리지가 지급되었습니다.";
                } else if (cpaReward.getRewardType().equals("COUPON")) {
                    resultMsg = "축하합니다. 쿠폰이 지급되었습니다.";
                } else {
                    resultMsg = "";
                }

                extras.putString("cpaResult", resultMsg);
                listener.onSuccess(extras);
            } else {
                listener.onError(ErrorInfo.create(cpaResultCodeEnum.getCode(), cpaResultCodeEnum.getDescription()));
            }
        }
    }

    public static void setEventSink(CpaEventSink eventSink) {
        CpaManager.eventSink = eventSink;
    }

    public static String getGoalPath() {
        CpaEventSink sink = eventSink;
        String cpaPath = GOAL_APP_PATH;
        return cpaPath;
    }

}
