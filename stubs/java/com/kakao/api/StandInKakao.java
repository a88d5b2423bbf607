/*
 * Stand-in for Kakao's service side (accounts, tokens, friends), which can't be had here. It
 * holds the users a test sets up, their friends, who is signed in to KakaoTalk on this device
 * (nobody unless a test signs someone in), who has connected this app and the tokens it
 * issued; the Kakao stand-in's calls are answered from that.
 */
package com.kakao.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInKakao {
    private static final Map<String, String> names = new HashMap<String, String>();
    private static final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
    private static final Set<String> appUsers = new HashSet<String>();
    /** Issued token to user. */
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static String signedIn;
    private static int lastToken;

    /** Test-facing: signs this user in to KakaoTalk on the device, creating the user if new. */
    public static void logIn(String userId, String nickname) {
        names.put(userId, nickname);
        signedIn = userId;
    }

    /** Test-facing: makes two users friends, creating the friend if new. */
    public static void befriend(String userId, String friendId, String friendNickname) {
        names.put(friendId, friendNickname);
        friendsOf(userId).add(friendId);
        friendsOf(friendId).add(userId);
    }

    /** Test-facing: forgets every user and token. */
    public static void reset() {
        names.clear();
        friends.clear();
        appUsers.clear();
        tokens.clear();
        signedIn = null;
    }

    private static Set<String> friendsOf(String userId) {
        Set<String> set = friends.get(userId);
        if (set == null) {
            set = new LinkedHashSet<String>();
            friends.put(userId, set);
        }
        return set;
    }

    /** Connects the device's signed-in user to the app: {access, refresh}, or null when nobody is signed in. */
    static String[] connect() {
        if (signedIn == null) {
            return null;
        }
        appUsers.add(signedIn);
        String[] pair = {"kakao-access-" + (++lastToken), "kakao-refresh-" + lastToken};
        tokens.put(pair[0], signedIn);
        tokens.put(pair[1], signedIn);
        return pair;
    }

    static String userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    static void revoke(String token) {
        tokens.remove(token);
    }

    static void disconnect(String userId) {
        appUsers.remove(userId);
        tokens.values().removeIf(userId::equals);
    }

    static JSONObject user(String userId) throws JSONException {
        return new JSONObject().put("user_id", userId).put("nickname", names.get(userId))
                .put("profile_image_url", "http://kakao.standin/" + userId + ".png");
    }

    /** The user's friends, those who connected this app apart from the others. */
    static JSONObject friends(String userId) throws JSONException {
        JSONArray app = new JSONArray();
        JSONArray others = new JSONArray();
        for (String id : friendsOf(userId)) {
            (appUsers.contains(id) ? app : others).put(user(id).put("message_blocked", false));
        }
        return new JSONObject().put("status", 0).put("app_friends_info", app).put("friends_info", others);
    }
}
