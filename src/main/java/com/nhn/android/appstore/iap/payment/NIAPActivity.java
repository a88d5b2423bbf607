package com.nhn.android.appstore.iap.payment;

import android.app.Activity;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.nhn.android.appstore.iap.a.BaseRequest;
import com.nhn.android.appstore.iap.a.PaymentRequest;
import com.nhn.android.appstore.iap.a.ProductInfoRequest;
import com.nhn.android.appstore.iap.b.Response2;
import com.nhn.android.appstore.iap.c.NIAPService;
import com.nhn.android.appstore.iap.code.NIAPRequestType;
import com.nhn.android.appstore.iap.error.NIAPSDKErrorType;
import com.nhn.android.appstore.iap.error.NIAPSDKException;
import com.nhn.android.appstore.iap.payment.callback.PostProcessListener;
import com.nhn.android.appstore.iap.payment.support.LocalPurchasesProcessor;
import com.nhn.android.appstore.iap.util.DialogHelper;
import com.nhn.android.appstore.iap.util.ExecuteDelegator;
import com.nhn.android.appstore.iap.util.PackageChecker;
import com.nhn.android.appstore.iap.util.SimpleJsonParser;

import java.util.ArrayList;

/**
 * Base Activity of an in-app purchase with the store app: binds the store's NIAPService, sends
 * the requests one at a time through ExecuteDelegator, keeps the local purchase journal and hands
 * each result to one NIAPListener callback on the main thread.
 */
public abstract class NIAPActivity extends Activity implements NIAPListener {

    boolean lazyAppstoreAvailableCheck;
    boolean needAppstoreInstallOrUpdate;
    boolean isInitialize;
    boolean isBinding;
    boolean isPaymentProcessing;
    String appCode;
    String iapKey;
    ServiceConnection serviceConnection = new NIAPServiceConnection(this);
    NIAPService niapService;
    PostProcessListener mNIAPPostProcessListener;

    private Handler handler;
    private LocalPurchasesProcessor purchasesProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        purchasesProcessor = new LocalPurchasesProcessor(this);
        // The store app is checked when initialize runs, after the subclass has set itself up.
        lazyAppstoreAvailableCheck = true;
    }

    @Override
    protected void onDestroy() {
        if (isBinding) {
            unbindService(serviceConnection);
            ExecuteDelegator.getInstance().stop();
            setValuesWhenServiceUnbinded();
        } else if (needAppstoreInstallOrUpdate) {
            // Nothing was sent: the store app is missing or too old.
            makeErrorResult(NIAPRequestType.REQUEST_PAYMENT.getCode(), NIAPSDKErrorType.APPSTORE_NOT_AVAILABLE.getCode());
        }
        super.onDestroy();
    }

    public final void initialize(String appCode, String iapKey) {
        handler.post(new InitRunnable(this, appCode, iapKey));
    }

    public final void requestProductInfos(ArrayList<String> productCodes) {
        BaseRequest request = new ProductInfoRequest(iapKey, appCode).putStringArrayList("productCodes", productCodes);
        submit(new PaymentStarter(this, request, new NoOpPostProcessListener(this), false));
    }

    public final void requestPayment(String productCode, int price, String extra) {
        BaseRequest request = new PaymentRequest(iapKey, appCode).putString("productCode", productCode)
                .putString("extra", extra).putInt("paymentPrice", price);
        submit(new PaymentStarter(this, request, new NoOpCallbackPostProcessListener(this), true));
    }

    /**
     * Queues a request after the pending initialize has run; none is queued while the store app
     * is missing or too old.
     */
    private void submit(final PaymentStarter starter) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!needAppstoreInstallOrUpdate) {
                    ExecuteDelegator.getInstance().submit(starter);
                }
            }
        });
    }

    /**
     * Shows the install or update dialog when the store app is missing or too old.
     */
    final void checkAppstoreAppStatusAndShowDialog() {
        lazyAppstoreAvailableCheck = false;
        if (!PackageChecker.isPackageInstalled(this)) {
            needAppstoreInstallOrUpdate = true;
            DialogHelper.showInstallDialog(this);
        } else if (PackageChecker.isUpdateNeeded(this)) {
            needAppstoreInstallOrUpdate = true;
            DialogHelper.showUpdateDialog(this);
        }
    }

    final void setValuesWhenServiceBinded() {
        isBinding = true;
    }

    final void setValuesWhenServiceUnbinded() {
        niapService = null;
        isBinding = false;
        isPaymentProcessing = false;
    }

    final void prepareRequest(BaseRequest request) throws NIAPSDKException {
        if (!isInitialize) {
            throw new NIAPSDKException(NIAPSDKErrorType.NOT_INITIALIZED);
        }
        if (niapService == null) {
            throw new NIAPSDKException(NIAPSDKErrorType.NOT_BINDED);
        }
        if (request.hasMissingKeys()) {
            throw new NIAPSDKException(NIAPSDKErrorType.INVALID_PARAMETERS);
        }
        if (isPaymentProcessing) {
            throw new NIAPSDKException(NIAPSDKErrorType.ALREADY_PROCESSING);
        }
        isPaymentProcessing = true;
    }

    final void makeErrorResult(String requestCode, String errorCode) {
        handler.post(new ErrorCallbackRunner(this, Response2.createError(NIAPRequestType.fromCode(requestCode), errorCode)));
    }

    /**
     * A reply of the store's service: keeps the journal, then hands the result to its callback.
     */
    final void onReceivedResult(Bundle resultBundle) {
        isPaymentProcessing = false;
        Response2 result;
        try {
            result = new Response2(resultBundle);
        } catch (NIAPSDKException e) {
            makeErrorResult(resultBundle.getString("REQUEST_CODE"), e.getErrorCode());
            return;
        }
        Runnable notifier;
        if (result.getResultType() == null) {
            notifier = new ErrorNotifier(this, result);
        } else {
            switch (result.getResultType()) {
            case PRODUCT_INFOS_RESULT:
                notifier = new ProductInfosNotifier(this, result);
                break;
            case PAYMENT_SEQ_RESULT:
                purchasesProcessor.savePaymentSequence(result.getDecodedResultValue("paymentSeq"));
                notifier = new PaymentSeqNotifier(this, result);
                break;
            case PAYMENT_COMPLETED_RESULT:
                String receipt = result.getDecodedResultValue("receipt");
                String signature = SimpleJsonParser.getStringFromJson(result.getExtraValue(), "signature");
                purchasesProcessor.markCompleted(SimpleJsonParser.getStringFromJson(receipt, "paymentSeq"), result.getResultValue(), signature);
                notifier = new CompletedNotifier(this, result);
                break;
            case PAYMENT_CANCELED_RESULT:
                purchasesProcessor.cancelLatestPurchase();
                notifier = new PaymentCanceledNotifier(this, result);
                break;
            case RECEIPT_RESULT:
                notifier = new ReceiptNotifier(this, result);
                break;
            case LICENSES_RESULT:
                notifier = new LicensesNotifier(this, result);
                break;
            default:
                notifier = new ErrorNotifier(this, result);
                break;
            }
        }
        handler.post(notifier);
        handler.post(new PostProcessRunner(this, result));
    }

    /**
     * Sends one request to the bound service: a synchronous request answers at once, one with a
     * callback answers through ServiceResultCallback.
     */
    final class RequestRunnable implements Runnable {
        private final BaseRequest request;
        private final boolean async;

        RequestRunnable(BaseRequest request, boolean async) {
            this.request = request;
            this.async = async;
        }

        @Override
        public void run() {
            try {
                if (async) {
                    niapService.requestWithCallback(request.getBundle(), new ServiceResultCallback(NIAPActivity.this));
                } else {
                    onReceivedResult(niapService.request(request.getBundle()));
                }
            } catch (RemoteException e) {
                Log.e("NIAP", "request to the app store failed", e);
                isPaymentProcessing = false;
                makeErrorResult(request.getBundle().getString("REQUEST_CODE"), NIAPSDKErrorType.REMOTE_ERROR.getCode());
            }
        }
    }
}
