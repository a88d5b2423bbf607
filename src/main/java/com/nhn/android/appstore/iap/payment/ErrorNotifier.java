/*
 * Runnable wrapping one result; running it delivers that result to the activity's onError handler
 * on whichever thread executes run.
 */
package com.nhn.android.appstore.iap.payment;

import com.nhn.android.appstore.iap.b.Response2;

final class ErrorNotifier implements Runnable
{
    final NIAPActivity activity;
    private final Response2 result;

    ErrorNotifier(final NIAPActivity activity, final Response2 result)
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
