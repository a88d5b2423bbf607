/*
 * Stand-in for the Facebook Android SDK 3.x Session (obfuscated build). It keeps the session
 * state and opens no network: opening signs in as the user StandInFacebook has signed in on
 * this device, and fails as a login would when nobody is. The token is cached in the
 * "facebook-session" preferences, as the SDK's token cache does in its own.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {
    public interface e {
        void call(Session session, SessionState state, Exception exception);
    }

    public interface StatusCallback extends e {
    }

    public static final class OpenRequest {
        e callback;
        List<String> permissions;

        public OpenRequest(Activity activity) {
        }

        /** Sets the status callback. */
        public final OpenRequest b(e callback) {
            this.callback = callback;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    static final String PREFS = "facebook-session";
    private static final String SAVED = "com.facebook.standin.Session";
    private static Session active;

    private final SharedPreferences cache;
    private final List<e> callbacks = new CopyOnWriteArrayList<e>();
    private SessionState state = SessionState.CREATED;
    private String token;
    private List<String> permissions = new ArrayList<String>();

    public Session(Context context) {
        cache = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (cache.getString("token", null) != null) {
            load(cache.getString("token", null), cache.getString("permissions", ""));
            state = SessionState.CREATED_TOKEN_LOADED;
        }
    }

    private void load(String token, String permissions) {
        this.token = token;
        this.permissions = new ArrayList<String>(permissions.length() == 0 ? Collections.<String>emptyList() : Arrays.asList(permissions.split(",")));
    }

    /** The active session, or null. */
    public static final Session i() {
        return active;
    }

    /** Sets the active session. */
    public static final void a(Session session) {
        active = session;
    }

    /** Opens a new active session, with the login a user would see. */
    public static Session a(Activity activity, e callback) {
        return a(activity, null, callback);
    }

    /** Opens a new active session asking for read permissions. */
    public static Session a(Activity activity, List<String> readPermissions, e callback) {
        Session session = new Session(activity);
        a(session);
        session.open(readPermissions, callback);
        return session;
    }

    /** Restores a session saved into a Bundle, or null when none was saved. */
    public static final Session a(Context context, e callback, Bundle bundle) {
        Bundle saved = bundle == null ? null : bundle.getBundle(SAVED);
        if (saved == null) {
            return null;
        }
        Session session = new Session(context);
        session.state = SessionState.valueOf(saved.getString("state"));
        session.load(saved.getString("token"), saved.getString("permissions"));
        if (callback != null) {
            session.callbacks.add(callback);
        }
        return session;
    }

    /** Saves a session into a Bundle. */
    public static final void a(Session session, Bundle bundle) {
        if (session != null && bundle != null) {
            Bundle saved = new Bundle();
            saved.putString("state", session.state.name());
            saved.putString("token", session.token);
            saved.putString("permissions", TextUtils.join(",", session.permissions));
            bundle.putBundle(SAVED, saved);
        }
    }

    /** Opens the session for reading. */
    public final void a(OpenRequest request) {
        open(request.permissions, request.callback);
    }

    /** Asks the signed-in user for more permissions. */
    public final void a(NewPermissionsRequest request) {
        final List<String> asked = request.permissions;
        post(new Runnable() {
            @Override
            public void run() {
                if (!state.a()) {
                    return;
                }
                for (String permission : asked) {
                    if (!permissions.contains(permission)) {
                        permissions.add(permission);
                    }
                }
                saveToken();
                change(SessionState.OPENED_TOKEN_UPDATED, null);
            }
        });
    }

    private void open(final List<String> readPermissions, e callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                change(SessionState.OPENING, null);
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    change(SessionState.OPENED, null);
                    return;
                }
                String user = StandInFacebook.signedIn;
                if (user == null) {
                    change(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("no Facebook user is signed in"));
                    return;
                }
                load(StandInFacebook.issueToken(user), "basic_info");
                if (readPermissions != null) {
                    for (String permission : readPermissions) {
                        if (!permissions.contains(permission)) {
                            permissions.add(permission);
                        }
                    }
                }
                saveToken();
                change(SessionState.OPENED, null);
            }
        });
    }

    private void saveToken() {
        cache.edit().putString("token", token).putString("permissions", TextUtils.join(",", permissions)).commit();
    }

    private void change(SessionState newState, Exception exception) {
        state = newState;
        for (e callback : callbacks) {
            callback.call(this, newState, exception);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Whether the session is open. */
    public final boolean a() {
        return state.a();
    }

    /** Whether the session is closed. */
    public final boolean b() {
        return state.b();
    }

    /** The state. */
    public final SessionState c() {
        return state;
    }

    /** The access token. */
    public final String e() {
        return token;
    }

    /** The granted permissions. */
    public final List<String> f() {
        return Collections.unmodifiableList(permissions);
    }

    /** Closes the session, keeping the cached token. */
    public final void g() {
        if (!state.b()) {
            change(SessionState.CLOSED, null);
        }
    }

    /** Closes the session and clears the cached token. */
    public final void h() {
        cache.edit().clear().commit();
        token = null;
        g();
    }

    /** Hands on an Activity result; the stand-in starts no login Activity, so none is its. */
    public final boolean a(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return a(activity, requestCode, resultCode, data);
    }

    /** Adds a status callback. */
    public final void a(e callback) {
        callbacks.add(callback);
    }

    /** Removes a status callback. */
    public final void b(e callback) {
        callbacks.remove(callback);
    }
}
