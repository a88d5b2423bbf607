/*
 * Receives the platform initialisation result. On success it marks the platform as initialised and
 * calls SetGameTIDInfo on the shared activity. Any other response, whatever its code, logs the
 * code with its message and shows the NMSNotConnected string in an alert popup of kind 1.
 */
package com.prilevio.EnterCity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.InitializeListener;

/**
 * Handles the platform init result. Only response 0 sets bZalvovanSInit.
 */
class EnterGame$30 implements InitializeListener {
    final EnterGame enterGame;

    EnterGame$30(EnterGame enterGame) {
        this.enterGame = enterGame;
    }

    @Override
    public void onInitialized(Result result) {
        if (result.getResponse() == 0) {
            EnterGame.bZalvovanSInit = true;
            EnterGame.mMyActivity.SetGameTIDInfo();
        } else if (69633 == result.getResponse()) {
            Log.e(Log.TAG, "ZalvovanS init failed -> " + result.getResponse() + ", " + result.getMessage());
            EnterGame.ShowAlertPopup(this.enterGame.getResources().getString(ResourceMan.getStringId(EnterGame.mMyActivity, "NMSNotConnected")), 1);
        } else if (65539 == result.getResponse()) {
            Log.e(Log.TAG, "ZalvovanS init failed -> " + result.getResponse() + ", " + result.getMessage());
            EnterGame.ShowAlertPopup(this.enterGame.getResources().getString(ResourceMan.getStringId(EnterGame.mMyActivity, "NMSNotConnected")), 1);
        } else {
            Log.e(Log.TAG, "ZalvovanS init failed -> " + result.getResponse() + ", " + result.getMessage());
            EnterGame.ShowAlertPopup(this.enterGame.getResources().getString(ResourceMan.getStringId(EnterGame.mMyActivity, "NMSNotConnected")), 1);
        }
    }
}
