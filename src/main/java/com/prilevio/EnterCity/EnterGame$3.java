/*
 * Reacts to platform view events by view type, and ignores any type other than NOTICE and POPUP.
 * NOTICE events are only logged. A rewarded POPUP reports to the game through AskMessage2Game with
 * code 1200. A failed or closed POPUP calls EnterGame.showNotice(1).
 */
package com.prilevio.EnterCity;

import net.zalvovan.m.platform.api.Popup;

class EnterGame$3 implements Popup.ShowViewListener {
    @Override
    public void onRewarded(Popup.ViewType vt) {
        switch (vt) {
            case NOTICE:
                Log.i(Log.TAG, "NOTICE rewarded");
                return;
            case POPUP:
                Log.i(Log.TAG, "POPUP rewarded");
                // Only the POPUP type reports a reward to the game; a NOTICE reward is just
                // logged.
                EnterGame.mMyActivity.AskMessage2Game(1200, 0, null);
                return;
            default:
                return;
        }
    }

    @Override
    public void onOpened(Popup.ViewType vt) {
        switch (vt) {
            case NOTICE:
                Log.i(Log.TAG, "NOTICE opened");
                return;
            case POPUP:
                Log.i(Log.TAG, "POPUP opened");
                return;
            default:
                return;
        }
    }

    @Override
    public void onFailed(Popup.ViewType vt) {
        switch (vt) {
            case NOTICE:
                Log.i(Log.TAG, "NOTICE failed");
                return;
            case POPUP:
                Log.i(Log.TAG, "POPUP failed");
                EnterGame.showNotice(1);
                return;
            default:
                return;
        }
    }

    @Override
    public void onClosed(Popup.ViewType vt) {
        switch (vt) {
            case NOTICE:
                Log.i(Log.TAG, "NOTICE closed");
                return;
            case POPUP:
                Log.i(Log.TAG, "POPUP closed");
                // Closing a POPUP takes the same step as its failure, so either outcome ends in
                // showNotice(1).
                EnterGame.showNotice(1);
                return;
            default:
                return;
        }
    }
}
