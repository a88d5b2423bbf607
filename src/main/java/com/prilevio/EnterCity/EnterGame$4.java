/*
 * Listens for the game helper's sign-in outcome. On success it stores playservice=login in the
 * default shared preferences and registers EnterGame as the quest update listener. It then replays
 * whichever game center operation mGameCenterNextOp had queued (4, 5 or 7); a failed sign-in only
 * logs. Both paths reset mGameCenterNextOp to -1, so a later sign-in does not replay the same
 * operation.
 */
package com.prilevio.EnterCity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.games.play.helper.GameHelper;
import com.google.android.gms.games.Games;

class EnterGame$4 implements GameHelper.GameHelperListener {
    final EnterGame enterGame;

    EnterGame$4(EnterGame enterGame) {
        this.enterGame = enterGame;
    }

    @Override
    public final void onSignInFailed() {
        Log.i(Log.TAG, "GameHelperListener: onSignInFailed()");
        if (PreferenceManager.getDefaultSharedPreferences(EnterGame.mMyActivity).getString("playservice", "logout").equals("logout")) {
            Log.i(Log.TAG, "GameHelperListener: onSignInFailed() -> playservice=logout.");
        }
        // A failed sign-in drops any queued operation rather than keeping it for the next attempt.
        this.enterGame.mGameCenterNextOp = -1;
    }

    @Override
    public final void onSignInSucceeded() {
        Log.i(Log.TAG, "GameHelperListener: onSignInSucceeded()");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(EnterGame.mMyActivity);
        if (prefs.getString("playservice", "logout").equals("logout")) {
            Log.i(Log.TAG, "GameHelperListener: onSignInSucceeded() -> playservice=logout -> login.");
        }
        // commit writes synchronously, and the value login is written even when it was already
        // stored.
        prefs.edit().putString("playservice", "login").commit();
        // From now on a completed quest reaches the game (onQuestCompleted).
        Games.Quests.registerQuestUpdateListener(this.enterGame.mGameHelper.getApiClient(), this.enterGame);
        // Any value other than 4, 5 and 7, including -1, replays nothing.
        if (this.enterGame.mGameCenterNextOp == 4) {
            this.enterGame.ProcessGameCenterMessage(4, null);
        } else if (this.enterGame.mGameCenterNextOp == 5) {
            this.enterGame.ProcessGameCenterMessage(5, null);
        } else if (this.enterGame.mGameCenterNextOp == 7) {
            this.enterGame.ProcessGameCenterMessage(7, null);
        }
        this.enterGame.mGameCenterNextOp = -1;
    }
}
