/*
 * Timer task for a failed sign-in. It clears isTrySignIn on the owning EnterGame, reached through
 * outer.game, and shows the DisConnectNetwork reconnect alert with true.
 */
package com.prilevio.EnterCity;

import java.util.TimerTask;

class EnterGame$9$1 extends TimerTask {
    final EnterGame$9 outer;

    EnterGame$9$1(EnterGame$9 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.game.isTrySignIn = false;
        EnterGame.ShowAlertLoginReConnect(this.outer.game.getResources().getString(ResourceMan.getStringId(EnterGame.mMyActivity, "DisConnectNetwork")), true);
    }
}
