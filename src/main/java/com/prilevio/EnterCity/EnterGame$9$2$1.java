/*
 * Shows a long toast saying the channel disconnect succeeded; the 1 passed to makeText equals
 * Toast.LENGTH_LONG.
 */
package com.prilevio.EnterCity;

import android.widget.Toast;

class EnterGame$9$2$1 implements Runnable {
    final EnterGame$9$2 outer;

    EnterGame$9$2$1(EnterGame$9$2 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Toast.makeText(EnterGame.mMyActivity, "ZalvovanS:disconnectFromCannel Success.", 1).show();
    }
}
