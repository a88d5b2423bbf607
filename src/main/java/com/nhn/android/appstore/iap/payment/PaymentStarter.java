/*
 * Queued task that launches one request. When the delegator runs it, it prepares the request on
 * the activity, records the listener for the later post-processing step, and starts a new thread
 * that sends the request. If preparation throws, it clears the processing flag and reports an
 * error result for the request code.
 */
package com.nhn.android.appstore.iap.payment;

import com.nhn.android.appstore.iap.error.NIAPSDKException;
import com.nhn.android.appstore.iap.payment.callback.PostProcessListener;
import com.nhn.android.appstore.iap.a.BaseRequest;
import com.nhn.android.appstore.iap.util.ExecuteDelegator;

final class PaymentStarter implements ExecuteDelegator.Task
{
    final NIAPActivity activity;
    private final BaseRequest request;
    private final PostProcessListener listener;
    private final boolean async;

    PaymentStarter(final NIAPActivity activity, final BaseRequest request, final PostProcessListener listener, final boolean async)
    {
    	this.activity = activity;
        this.request = request;
        this.listener = listener;
        this.async = async;
    }

    @Override
    public void execute()
    {
        try {
            activity.prepareRequest(request);

            // Set before the request thread starts, so the post-process step that reads this field
            // finds this listener.
            activity.mNIAPPostProcessListener = listener;

            final NIAPActivity.RequestRunnable runnable = activity.new RequestRunnable(request, async);
            new Thread(runnable).start();
        }
        catch (final NIAPSDKException e) {
            activity.isPaymentProcessing = false;
            activity.makeErrorResult(request.getBundle().getString("REQUEST_CODE"), e.getErrorCode());
        }
    }
}
