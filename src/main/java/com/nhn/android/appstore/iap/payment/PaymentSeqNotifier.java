/*
 * Runnable that keeps one result and, when run, hands it to the activity's onReceivedPaymentSeq
 * handler, so the delivery can be scheduled as a task.
 */
package com.nhn.android.appstore.iap.payment;

import com.nhn.android.appstore.iap.b.Response2;

final class PaymentSeqNotifier implements Runnable
{
    final NIAPActivity activity;
    private final Response2 result;

    PaymentSeqNotifier(final NIAPActivity activity, final Response2 result)
    {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run()
    {
        activity.onReceivedPaymentSeq(result);
    }
}
