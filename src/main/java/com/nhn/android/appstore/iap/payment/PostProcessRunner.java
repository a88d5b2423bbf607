/*
 * Runnable that, when run, prepares one result for post-processing and then calls perform on the
 * listener the activity holds at that moment.
 */
package com.nhn.android.appstore.iap.payment;

import com.nhn.android.appstore.iap.payment.callback.PostProcessListener;
import com.nhn.android.appstore.iap.b.Response2;

final class PostProcessRunner implements Runnable
{
    final NIAPActivity activity;
    private final Response2 result;

    PostProcessRunner(final NIAPActivity activity, final Response2 result)
    {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run()
    {
        // Read at run time rather than at construction, so it uses whichever listener was assigned
        // last.
        final PostProcessListener listener = activity.mNIAPPostProcessListener;
        result.prepareForPostProcess();
        listener.perform();
    }
}
