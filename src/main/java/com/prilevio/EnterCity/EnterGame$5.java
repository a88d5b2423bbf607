/*
 * Routes each platform sign-in response either to the game or to another sign-in attempt. In
 * checkpersist mode, when mNmsBundleModeData equals checkpersist, every recognised code is
 * forwarded unchanged as message 500/8. Otherwise, success calls loginComplete, and the token and
 * cancel codes report 500/1 or 500/3 depending on the mode prefix. The account, device and
 * no-accounts codes record nPersistedSignInMode and call MobilePlatform.signIn again with
 * enterGame.signInListener. An unrecognised code, while isSignedIn is false, schedules the
 * reconnect alert two seconds later.
 */
package com.prilevio.EnterCity;

import java.util.Timer;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SignInListener;

class EnterGame$5 implements SignInListener {
    final EnterGame enterGame;

    EnterGame$5(EnterGame enterGame) {
        this.enterGame = enterGame;
    }

    @Override
    public void onSignIn(Result result, String account) {
        Log.i(Log.TAG, "SignInListener: response=" + result.getResponse() + "(" + Integer.toHexString(result.getResponse()) + "), bWaitPersistedSignIn=" + EnterGame.bWaitPersistedSignIn);
        Log.i(Log.TAG, "SignInListener: userKey=" + account);
        Log.i(Log.TAG, "SignInListener: mNmsBundleModeData=" + EnterGame.mNmsBundleModeData);
        // Mode 0 is passed here when a persisted or explicit sign-in was pending; the retry
        // branches below pass mode 1 before signing in again.
        if (EnterGame.bWaitPersistedSignIn || this.enterGame.isTrySignIn) {
            EnterGame.ShowWaitingPopup(0, null);
        }
        if (result.getResponse() == 0) {
            Log.i(Log.TAG, "SignInListener: Login success.");
            // A null mode counts as not checkpersist, so a success response then completes the
            // login.
            if (EnterGame.mNmsBundleModeData == null || !EnterGame.mNmsBundleModeData.equals("checkpersist")) {
                this.enterGame.loginComplete(account);
            } else {
                this.enterGame.AskMessage2Game(500, 8, String.valueOf(result.getResponse()));
            }
        } else if (77825 == result.getResponse()) {
            Log.e(Log.TAG, "SignInListener: INVALID_TOKEN. mNmsBundleModeData=" + EnterGame.mNmsBundleModeData);
            // Here a null mode sends nothing to the game. Modes starting with login, plus
            // guestlogin and channelswitch, map to 500/1, and modes starting with relogin map to
            // 500/3. The text sent is INITIALIZE: followed by the decimal code, for example
            // INITIALIZE:77825.
            if (EnterGame.mNmsBundleModeData == null || !EnterGame.mNmsBundleModeData.equals("checkpersist")) {
                if (EnterGame.mNmsBundleModeData != null) {
                    if (EnterGame.mNmsBundleModeData.startsWith("login") || EnterGame.mNmsBundleModeData.equals("guestlogin") || EnterGame.mNmsBundleModeData.equals("channelswitch")) {
                        this.enterGame.AskMessage2Game(500, 1, "INITIALIZE:" + result.getResponse());
                    } else if (EnterGame.mNmsBundleModeData.startsWith("relogin")) {
                        this.enterGame.AskMessage2Game(500, 3, "INITIALIZE:" + result.getResponse());
                    }
                }
            } else {
                this.enterGame.AskMessage2Game(500, 8, String.valueOf(result.getResponse()));
            }
        } else if (69635 == result.getResponse()) {
            Log.i(Log.TAG, "SignInListener: USER_CANCELED. mNmsBundleModeData=" + EnterGame.mNmsBundleModeData);
            if (EnterGame.mNmsBundleModeData == null || !EnterGame.mNmsBundleModeData.equals("checkpersist")) {
                // For a cancel, only relogin modes (500/3) and channelswitch (500/1) notify the
                // game; a login or guestlogin mode sends nothing.
                if (EnterGame.mNmsBundleModeData != null) {
                    if (EnterGame.mNmsBundleModeData.startsWith("relogin")) {
                        this.enterGame.AskMessage2Game(500, 3, "INITIALIZE:" + result.getResponse());
                    } else if (EnterGame.mNmsBundleModeData.equals("channelswitch")) {
                        this.enterGame.AskMessage2Game(500, 1, "INITIALIZE:" + result.getResponse());
                    }
                }
            } else {
                this.enterGame.AskMessage2Game(500, 8, String.valueOf(result.getResponse()));
            }
        } else if (98305 == result.getResponse()) {
            Log.i(Log.TAG, "SignInListener: ACCOUNT_SIGNIN. mNmsBundleModeData=" + EnterGame.mNmsBundleModeData + ", sZalvovanChannel=" + EnterGame.sZalvovanChannel);
            // The code is stored in nPersistedSignInMode before the mode check, so it is kept even
            // in checkpersist mode.
            EnterGame.nPersistedSignInMode = 98305;
            if (EnterGame.mNmsBundleModeData == null || !EnterGame.mNmsBundleModeData.equals("checkpersist")) {
                EnterGame.ShowWaitingPopup(1, null);
                // Setting isTrySignIn to true makes the next callback pass 0 to ShowWaitingPopup
                // at its start.
                this.enterGame.isTrySignIn = true;
                // This retry passes sZalvovanChannel, as the no-accounts branch does; the device
                // branch below signs in without a channel.
                MobilePlatform.signIn(EnterGame.sZalvovanChannel, EnterGame.mMyActivity, this.enterGame.signInListener);
            } else {
                this.enterGame.AskMessage2Game(500, 8, String.valueOf(result.getResponse()));
            }
        } else if (98307 == result.getResponse()) {
            Log.i(Log.TAG, "SignInListener: DEVICE_SIGNIN. mNmsBundleModeData=" + EnterGame.mNmsBundleModeData + ", sZalvovanChannel=" + EnterGame.sZalvovanChannel);
            EnterGame.nPersistedSignInMode = 98307;
            if (EnterGame.mNmsBundleModeData == null || !EnterGame.mNmsBundleModeData.equals("checkpersist")) {
                EnterGame.ShowWaitingPopup(1, null);
                this.enterGame.isTrySignIn = true;
                MobilePlatform.signIn(EnterGame.mMyActivity, this.enterGame.signInListener);
            } else {
                this.enterGame.AskMessage2Game(500, 8, String.valueOf(result.getResponse()));
            }
        } else if (98306 == result.getResponse()) {
            Log.i(Log.TAG, "SignInListener: NO_ACCOUNTS. mNmsBundleModeData=" + EnterGame.mNmsBundleModeData + ", sZalvovanChannel=" + EnterGame.sZalvovanChannel);
            EnterGame.nPersistedSignInMode = 98306;
            if (EnterGame.mNmsBundleModeData == null || !EnterGame.mNmsBundleModeData.equals("checkpersist")) {
                EnterGame.ShowWaitingPopup(1, null);
                this.enterGame.isTrySignIn = true;
                MobilePlatform.signIn(EnterGame.sZalvovanChannel, EnterGame.mMyActivity, this.enterGame.signInListener);
            } else {
                this.enterGame.AskMessage2Game(500, 8, String.valueOf(result.getResponse()));
            }
        } else if (!this.enterGame.isSignedIn) {
            // The 2000 ms delay uses a new java.util.Timer, whose task is EnterGame$5$1. When
            // isSignedIn is true, an unrecognised code is ignored.
            new Timer().schedule(new EnterGame$5$1(this), 2000);
        }
        // The flag is cleared whatever the response was, including an unrecognised code.
        if (EnterGame.bWaitPersistedSignIn) {
            EnterGame.bWaitPersistedSignIn = false;
        }
    }
}
