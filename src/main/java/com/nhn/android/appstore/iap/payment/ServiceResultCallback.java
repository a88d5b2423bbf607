/*
 * Callback stub that the remote service invokes with a result Bundle; each call is forwarded
 * unchanged to the activity's onReceivedResult, on whatever thread invokes the stub.
 */
package com.nhn.android.appstore.iap.payment;

import android.os.Bundle;

import com.nhn.android.appstore.iap.c.NIAPServiceCallback;

final class ServiceResultCallback extends NIAPServiceCallback.CallbackStub
{
    final NIAPActivity activity;

    ServiceResultCallback(final NIAPActivity activity)
    {
    	this.activity = activity;
    }

    @Override
    public void onResult(final Bundle result)
    {
    	activity.onReceivedResult(result);
    }
}
