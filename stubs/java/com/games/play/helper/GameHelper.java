/*
 * Stand-in for the Play Games sign-in helper (the BaseGameUtils GameHelper, repackaged; never
 * published): the members the game calls. There is no Play Games service here, so it answers as
 * one with no signed-in player: every sign-in attempt fails, unless a test has set a player in
 * signedInPlayer. Its Play Games client (getApiClient) is connected while a player is signed in.
 */
package com.games.play.helper;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public static final int CLIENT_GAMES = 1;

    /** The player the service has signed in on this device, or null for none. */
    public static String signedInPlayer = null;

    private GameHelperListener listener;
    private boolean signedIn;
    private final GoogleApiClient client = new GoogleApiClient() {
        @Override
        public boolean isConnected() {
            return signedIn;
        }
    };

    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    /** Connects as the activity starts, which signs in silently when the service has a player. */
    public void onStart(Activity activity) {
        connect();
    }

    public void onStop() {
        signedIn = false;
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void beginUserInitiatedSignIn() {
        connect();
    }

    public void signOut() {
        signedIn = false;
    }

    private void connect() {
        signedIn = signedInPlayer != null;
        if (listener == null) {
            return;
        }
        if (signedIn) {
            listener.onSignInSucceeded();
        } else {
            listener.onSignInFailed();
        }
    }
}
