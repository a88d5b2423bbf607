/*
 * Stand-in for the Kakao Android SDK 1.x KakaoResponseHandler: receives a Kakao API reply on
 * the main thread.
 */
package com.kakao.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public abstract class KakaoResponseHandler {
    public KakaoResponseHandler(Context context) {
    }

    protected abstract void onComplete(int httpStatus, int kakaoStatus, JSONObject result);

    protected abstract void onError(int httpStatus, int kakaoStatus, JSONObject result);

    /** Delivers a reply on the main thread: status 0 completes, any other status is an error. */
    final void deliver(final int httpStatus, final JSONObject result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int status = result.optInt("status");
                if (status == 0) {
                    onComplete(httpStatus, status, result);
                } else {
                    onError(httpStatus, status, result);
                }
            }
        });
    }
}
