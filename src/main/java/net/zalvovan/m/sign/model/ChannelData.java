package net.zalvovan.m.sign.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token data of the channel a user signed in with (the "second" credential handed to the game by
 * getChannelData).
 */
public class ChannelData {
    private String channel;
    private String accessToken;
    private String refreshToken;
    private String userId;
    private boolean isFirstFacebook = false;

    public ChannelData(String channel, String accessToken, String refreshToken) {
        this.channel = channel;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getChannel() {
        return channel;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isFirstFacebook() {
        return isFirstFacebook;
    }

    public void setIsFirstFacebook(boolean isFirstFacebook) {
        this.isFirstFacebook = isFirstFacebook;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("channel", channel);
            json.put("accessToken", accessToken);
            json.put("refreshToken", refreshToken);
            json.put("userId", userId);
            json.put("isFirstFacebook", isFirstFacebook);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
