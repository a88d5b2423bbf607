/*
 * Timer task for a failed sign-in that runs on the Timer's own thread. It clears isTrySignIn and
 * shows the DisConnectNetwork reconnect alert, passing true to ShowAlertLoginReConnect.
 */
package com.prilevio.EnterCity;

import java.util.TimerTask;

class EnterGame$5$1 extends TimerTask {
    final EnterGame$5 outer;

    EnterGame$5$1(EnterGame$5 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.enterGame.isTrySignIn = false;
        EnterGame.ShowAlertLoginReConnect(this.outer.enterGame.getResources().getString(ResourceMan.getStringId(EnterGame.mMyActivity, "DisConnectNetwork")), true);
    }
}
