/*
 * Sign-out listener. It first passes the result and an empty string array to EnterGame.access$7,
 * then hands the result to EnterGame$6$1 through runOnUiThread on the shared activity.
 */
package com.prilevio.EnterCity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.SignOutListener;

class EnterGame$6 implements SignOutListener {
    final EnterGame enterGame;

    EnterGame$6(EnterGame enterGame) {
        this.enterGame = enterGame;
    }

    @Override
    public void onSignOut(Result result) {
        EnterGame.access$7(this.enterGame, result, new String[0]);
        EnterGame.mMyActivity.runOnUiThread(new EnterGame$6$1(this, result));
    }
}
