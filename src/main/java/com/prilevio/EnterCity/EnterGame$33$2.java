/*
 * Click handler for the quest-complete dialog's cancel button; it takes no action of its own.
 */
package com.prilevio.EnterCity;

import android.content.DialogInterface;

class EnterGame$33$2 implements DialogInterface.OnClickListener {
    final EnterGame$33 outer;

    EnterGame$33$2(EnterGame$33 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
