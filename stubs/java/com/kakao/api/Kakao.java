/*
 * Stand-in for the Kakao Android SDK 1.x Kakao client. It keeps the tokens, opens no network
 * and answers from StandInKakao: with no user signed in to KakaoTalk, login fails.
 */
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Kakao {
    public enum LogLevel {
        Debug, Release
    }

    public interface KakaoTokenListener {
        void onSetTokens(String accessToken, String refreshToken);
    }

    private KakaoTokenListener tokenListener;
    private String accessToken;
    private String refreshToken;

    public Kakao(Context context, String clientId, String clientSecret, String redirectUri) {
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)) {
            throw new IllegalArgumentException("clientId and clientSecret are required");
        }
    }

    public void setLogLevel(LogLevel level) {
    }

    public void setTokenListener(KakaoTokenListener listener) {
        tokenListener = listener;
    }

    public void setTokens(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public boolean hasTokens() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken);
    }

    private void changeTokens(String access, String refresh) {
        setTokens(access, refresh);
        if (tokenListener != null) {
            tokenListener.onSetTokens(access, refresh);
        }
    }

    private static JSONObject status(int status, String message) {
        try {
            JSONObject json = new JSONObject().put("status", status);
            return message == null ? json : json.put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user of the access token, or null after answering the handler with an error. */
    private String user(KakaoResponseHandler handler) {
        String user = StandInKakao.userOf(accessToken);
        if (user == null) {
            handler.deliver(401, status(-401, "invalid access token"));
        }
        return user;
    }

    public void login(Activity activity, KakaoResponseHandler handler) {
        authorize(handler);
    }

    public void authorize(KakaoResponseHandler handler) {
        String[] pair = StandInKakao.connect();
        if (pair == null) {
            handler.deliver(0, status(-1, "no user is signed in to KakaoTalk"));
            return;
        }
        changeTokens(pair[0], pair[1]);
        handler.deliver(200, status(0, null));
    }

    public void logout(KakaoResponseHandler handler) {
        StandInKakao.revoke(accessToken);
        StandInKakao.revoke(refreshToken);
        changeTokens(null, null);
        handler.deliver(200, status(0, null));
    }

    public void unregister(KakaoResponseHandler handler) {
        String user = user(handler);
        if (user != null) {
            StandInKakao.disconnect(user);
            changeTokens(null, null);
            handler.deliver(200, status(0, null));
        }
    }

    public void localUser(KakaoResponseHandler handler) {
        String user = user(handler);
        if (user != null) {
            try {
                handler.deliver(200, StandInKakao.user(user).put("status", 0));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void friends(KakaoResponseHandler handler) {
        String user = user(handler);
        if (user != null) {
            try {
                handler.deliver(200, StandInKakao.friends(user));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The stand-in's login runs no Activity, so no result is its. */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, KakaoResponseHandler handler) {
    }

    /** Sends a KakaoLink message from the connected user. */
    public void sendLinkMessage(Context context, KakaoResponseHandler handler, String templateType, String templateId, Map<String, Object> metaInfo) {
        if (user(handler) != null) {
            handler.deliver(200, status(0, null));
        }
    }

    /** Opens the app's story-posting Activity with the image and text and reports the post. */
    public void startPostStoryActivity(KakaoResponseHandler handler, Activity activity, Class<?> postActivity, Bitmap image, String text) {
        if (user(handler) == null) {
            return;
        }
        if (image == null) {
            handler.deliver(200, status(-500, "an image is required"));
            return;
        }
        activity.startActivity(new Intent(activity, postActivity).putExtra("text", text));
        handler.deliver(200, status(0, null));
    }
}
