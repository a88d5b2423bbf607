/*
 * Handles the channel disconnect result. It calls ShowWaitingPopup with mode 0, then posts a
 * success or failure toast runnable to EnterGame.mHandler with zero delay. Which toast is posted
 * depends on whether the response is 0.
 */
package com.prilevio.EnterCity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.DisconnectFromChannelListener;

class EnterGame$9$2 implements DisconnectFromChannelListener {
    final EnterGame$9 outer;

    EnterGame$9$2(EnterGame$9 outer) {
        this.outer = outer;
    }

    @Override
    public void onDisconnected(Result result) {
        EnterGame.ShowWaitingPopup(0, null);
        if (result.getResponse() == 0) {
            EnterGame.mHandler.postDelayed(new EnterGame$9$2$1(this), 0);
        } else {
            EnterGame.mHandler.postDelayed(new EnterGame$9$2$2(this), 0);
        }
    }
}
