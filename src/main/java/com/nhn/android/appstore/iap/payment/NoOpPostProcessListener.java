/*
 * Post-process listener that, when performed, only logs a warning naming sendRequest; it changes
 * no state and never touches the stored activity.
 */
package com.nhn.android.appstore.iap.payment;

import android.util.Log;

import com.nhn.android.appstore.iap.payment.callback.PostProcessListener;

final class NoOpPostProcessListener implements PostProcessListener
{
    final NIAPActivity activity;

    NoOpPostProcessListener(final NIAPActivity activity)
    {
    	this.activity = activity;
    }

    @Override
    public void perform()
    {
        Log.w("NIAP", "sendRequest do nothing!");
    }
}
