/*
 * Runnable that holds one result and, when run, passes it to the activity's onError handler, on
 * whichever thread calls run.
 */
package com.nhn.android.appstore.iap.payment;

import com.nhn.android.appstore.iap.b.Response2;

final class ErrorCallbackRunner implements Runnable
{
    final NIAPActivity activity;
    private final Response2 result;

    ErrorCallbackRunner(final NIAPActivity activity, final Response2 result)
    {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run()
    {
        activity.onError(result);
    }
}
