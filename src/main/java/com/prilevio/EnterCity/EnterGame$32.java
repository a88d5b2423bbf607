/*
 * Completion callback for the customer support review view. It reports the outcome to the game as
 * message 1201, passing 1 on success and 0 on failure, then logs it under its own tag.
 */
package com.prilevio.EnterCity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CustomerSupportListener;

class EnterGame$32 implements CustomerSupportListener {
    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            EnterGame.mMyActivity.AskMessage2Game(1201, 1, null);
            Log.i("Zalvovan_CustomerSupport", "CustomerSupport.showReview onCompleted success.");
            return;
        }
        EnterGame.mMyActivity.AskMessage2Game(1201, 0, null);
        Log.i("Zalvovan_CustomerSupport", "CustomerSupport.showReview onCompleted failed -> " + result.getMessage());
    }
}
