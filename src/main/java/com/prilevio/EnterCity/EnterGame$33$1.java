/*
 * Positive-button handler of the quest-complete dialog: a click asks the owning EnterGame to
 * process game center message 7.
 */
package com.prilevio.EnterCity;

import android.content.DialogInterface;

class EnterGame$33$1 implements DialogInterface.OnClickListener {
    final EnterGame$33 outer;

    EnterGame$33$1(EnterGame$33 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.outer.enterGame.ProcessGameCenterMessage(7, null);
    }
}
