/*
 * Shows the long toast reporting a failed channel disconnect; EnterGame$9$2 posts it to mHandler.
 */
package com.prilevio.EnterCity;

import android.widget.Toast;

class EnterGame$9$2$2 implements Runnable {
    final EnterGame$9$2 outer;

    EnterGame$9$2$2(EnterGame$9$2 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Toast.makeText(EnterGame.mMyActivity, "ZalvovanS:disconnectFromCannel Fail.", 1).show();
    }
}
