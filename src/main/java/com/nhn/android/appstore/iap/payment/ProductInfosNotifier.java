/*
 * Runnable that keeps one result and, when run, passes it to the activity's onReceivedProductInfos
 * handler, so the callback can be scheduled as a task.
 */
package com.nhn.android.appstore.iap.payment;

import com.nhn.android.appstore.iap.b.Response2;

final class ProductInfosNotifier implements Runnable
{
    final NIAPActivity activity;
    private final Response2 result;

    ProductInfosNotifier(final NIAPActivity activity, final Response2 result)
    {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run()
    {
        activity.onReceivedProductInfos(result);
    }
}
