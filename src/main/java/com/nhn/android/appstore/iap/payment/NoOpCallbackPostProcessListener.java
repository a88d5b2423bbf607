/*
 * Post-process listener whose perform only logs a warning naming sendRequestWithCallback; it does
 * no other work and never uses the stored activity.
 */
package com.nhn.android.appstore.iap.payment;

import android.util.Log;

import com.nhn.android.appstore.iap.payment.callback.PostProcessListener;

final class NoOpCallbackPostProcessListener implements PostProcessListener
{
    final NIAPActivity activity;

    NoOpCallbackPostProcessListener(final NIAPActivity activity)
    {
    	this.activity = activity;
    }

    @Override
    public void perform()
    {
        Log.w("NIAP", "sendRequestWithCallback do nothing!");
    }
}
