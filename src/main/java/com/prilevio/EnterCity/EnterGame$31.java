/*
 * Completion callback for the customer support consult view. It only logs whether the call
 * succeeded, adding the result message on failure, and tells the game nothing.
 */
package com.prilevio.EnterCity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CustomerSupportListener;

class EnterGame$31 implements CustomerSupportListener {
    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            Log.i(Log.TAG, "CustomerSupport.showConsult -> onCompleted success.");
            return;
        }
        Log.i(Log.TAG, "CustomerSupport.showConsult onCompleted failed -> " + result.getMessage());
    }
}
