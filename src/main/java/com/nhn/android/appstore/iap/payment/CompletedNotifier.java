/*
 * Runnable that holds one result and, when run, passes it to the activity's onPaymentCompleted
 * handler, so the delivery can run later as a task.
 */
package com.nhn.android.appstore.iap.payment;

import com.nhn.android.appstore.iap.b.Response2;

final class CompletedNotifier implements Runnable
{
    final NIAPActivity activity;
    private final Response2 result;

    CompletedNotifier(final NIAPActivity activity, final Response2 result)
    {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run()
    {
        activity.onPaymentCompleted(result);
    }
}
