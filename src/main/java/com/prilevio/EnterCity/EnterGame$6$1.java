/*
 * Applies a sign-out result; EnterGame$6 hands it to runOnUiThread. On response 0 it clears
 * isSignedIn, sets mNmsBundleModeData to login so the next sign-in response is handled in login
 * mode, and shows the LogoutExit alert with kind 3. Any other response is only logged.
 */
package com.prilevio.EnterCity;

import net.zalvovan.m.platform.api.Result;

class EnterGame$6$1 implements Runnable {
    private final Result result;
    final EnterGame$6 outer;

    EnterGame$6$1(EnterGame$6 outer, Result result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run() {
        if (this.result.getResponse() == 0) {
            this.outer.enterGame.isSignedIn = false;
            Log.i(Log.TAG, "LOGOUT_COMPLETE:response = " + this.result.getResponse());
            Log.i(Log.TAG, "LOGOUT_COMPLETE:message = " + this.result.getMessage());
            EnterGame.mNmsBundleModeData = "login";
            EnterGame.ShowAlertPopup(this.outer.enterGame.getString(ResourceMan.getStringId(EnterGame.mMyActivity, "LogoutExit")), 3);
            return;
        }
        Log.i(Log.TAG, "LOGOUT_ERROR:response = " + this.result.getResponse());
        Log.i(Log.TAG, "LOGOUT_ERROR:message = " + this.result.getMessage());
    }
}
