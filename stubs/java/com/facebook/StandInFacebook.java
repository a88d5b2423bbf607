/*
 * Stand-in for Facebook's service side (login, Graph API, web dialogs), which can't be had
 * here. It holds the users a test sets up, their friends, who has signed in on this device
 * (nobody unless a test signs someone in) and who has used this app; Graph requests and
 * dialogs are answered from that.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInFacebook {
    private static final Map<String, String> names = new HashMap<String, String>();
    private static final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
    /** Users who have opened a session with this app. */
    private static final Set<String> appUsers = new HashSet<String>();
    private static final Map<String, String> tokens = new HashMap<String, String>();
    /** The user signed in to Facebook on this device, or null. */
    static String signedIn;
    private static int lastId;

    /** Test-facing: signs this user in to Facebook on the device, creating the user if new. */
    public static void logIn(String id, String name) {
        names.put(id, name);
        signedIn = id;
    }

    /** Test-facing: makes two users friends, creating the friend if new. */
    public static void befriend(String id, String friendId, String friendName) {
        names.put(friendId, friendName);
        friendsOf(id).add(friendId);
        friendsOf(friendId).add(id);
    }

    /** Test-facing: forgets every user and session. */
    public static void reset() {
        names.clear();
        friends.clear();
        appUsers.clear();
        tokens.clear();
        signedIn = null;
        Session.a((Session) null);
    }

    /** What Facebook answers a server that asks whose access token this is: the user id, or null. */
    public static String userOf(String token) {
        return tokens.get(token);
    }

    /** Issues an access token to a user who signed in to this app. */
    static String issueToken(String userId) {
        String token = "standin-token-" + (++lastId);
        tokens.put(token, userId);
        appUsers.add(userId);
        return token;
    }

    private static Set<String> friendsOf(String id) {
        Set<String> set = friends.get(id);
        if (set == null) {
            set = new LinkedHashSet<String>();
            friends.put(id, set);
        }
        return set;
    }

    private static JSONObject user(String id) throws JSONException {
        return new JSONObject().put("id", id).put("name", names.get(id));
    }

    /** Answers a Graph request made with a session. */
    static Response graph(Session session, String path, Bundle parameters, HttpMethod method) {
        String me = session == null || !session.a() ? null : userOf(session.e());
        if (me == null) {
            return error(190, "An active access token must be used");
        }
        String node = path.startsWith("/") ? path.substring(1) : path;
        try {
            if (method == HttpMethod.GET && node.equals("me")) {
                return new Response(new GraphObject(user(me)), null);
            }
            if (method == HttpMethod.GET && node.equals("me/friends")) {
                JSONArray data = new JSONArray();
                for (String id : friendsOf(me)) {
                    data.put(user(id).put("is_app_user", appUsers.contains(id)));
                }
                return new Response(new GraphObject(new JSONObject().put("data", data)), null);
            }
            if (method == HttpMethod.POST && node.equals("me/feed")) {
                return new Response(new GraphObject(new JSONObject().put("id", me + "_" + (++lastId))), null);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return error(803, "Unknown path components: /" + node);
    }

    private static Response error(int code, String message) {
        FacebookRequestError error = new FacebookRequestError(code, message);
        try {
            JSONObject json = new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
            return new Response(new GraphObject(json), error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What the signed-in user's web dialog answers: an app request goes to the "to" ids or else
     * to every friend (with filters=app_non_users, only to those who don't use the app), a feed
     * story is posted. Without an open session the dialog is closed.
     */
    public static Bundle dialog(Session session, String action, Bundle parameters) {
        String me = session == null || !session.a() ? null : userOf(session.e());
        if (me == null) {
            throw new FacebookOperationCanceledException("the dialog was closed");
        }
        Bundle values = new Bundle();
        if (action.equals("apprequests")) {
            String to = parameters == null ? null : parameters.getString("to");
            Set<String> recipients = to == null || to.length() == 0 ? new LinkedHashSet<String>(friendsOf(me))
                    : new LinkedHashSet<String>(java.util.Arrays.asList(to.split(",")));
            // The dialog's friend filter: app_non_users leaves out the friends who use the app.
            if ("app_non_users".equals(parameters == null ? null : parameters.getString("filters"))) {
                recipients.removeAll(appUsers);
            }
            values.putString("request", String.valueOf(++lastId));
            int i = 0;
            for (String id : recipients) {
                values.putString("to[" + (i++) + "]", id);
            }
        } else {
            values.putString("post_id", me + "_" + (++lastId));
        }
        return values;
    }
}
