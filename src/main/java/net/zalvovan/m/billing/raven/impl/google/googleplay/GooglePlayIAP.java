package net.zalvovan.m.billing.raven.impl.google.googleplay;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

/**
 * Google Play, through the IabHelper that IAP builds before initialize.
 */
public class GooglePlayIAP implements IIAP {

    private final static String TAG = "GooglePlayIAP";

    private String applicationId;

    @Override
    public StoreType getStoreType() {
        return StoreType.GooglePlay;
    }

    @Override
    public void initialize(Context context, String applicationId, OnInitializeListener onInitializeListener) {
        IAPResult iapResult;

        if (applicationId == null || applicationId.length() == 0) {
            iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        } else {
            this.applicationId = applicationId;
            iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
        }

        onInitializeListener.onInitialize(iapResult);
    }

    @Override
    public void purchase(final Activity activity, final long transactionId, final String productId, OnPurchaseListener onPurchaseListener) {
        if (0 == transactionId || productId == null || productId.length() == 0) {
            IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
            return;
        }

        IAP.getHelper(activity).launchPurchaseFlow(activity, productId, String.valueOf(transactionId), new IabHelper.OnIabPurchaseFinishedListener() {

            @Override
            public void onIabPurchaseFinished(int response, String purchaseData, String signature) {
                IAP.logIAP(TAG, "purchase finished : " + response);
                if (response == IabHelper.BILLING_RESPONSE_RESULT_OK) {
                    PurchaseImpl purchase = new PurchaseImpl(getStoreType().getType(), applicationId, transactionId, productId,
                            String.valueOf(transactionId), purchaseData, signature);
                    DataManager.saveTransaction(activity.getApplicationContext(), purchase);
                    IAP.onPurchase(new IAPResult(IAPResponse.RESPONSE_OK), purchase);
                } else if (response == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED) {
                    IAP.onPurchase(new IAPResult(IAPResponse.PURCHASE_CANCELD), null);
                } else {
                    IAP.onPurchase(new IAPResult(IAPResponse.MARKET_ERROR), null);
                }
            }
        });
    }

    @Override
    public void purchase(Activity activity, String itemInfomation, long transactionId, OnPurchaseListener onPurchaseListener) {
        try {
            purchase(activity, transactionId, new ItemInfomation(itemInfomation).getProductId(), onPurchaseListener);
        } catch (JSONException e) {
            IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
        }
    }

    @Override
    public void getRemainTransactions(Context context, OnGetRemainTransactionsListener onGetRemainTransactionsListener) {
        onGetRemainTransactionsListener.onGetRemainTransactions(new IAPResult(IAPResponse.RESPONSE_OK), DataManager.loadTransactions(context));
    }

    @Override
    public void consumeItems(Context context, List<Purchase> items, OnConsumeItemsListener onConsumeItemsListener) {
        DataManager.removeTransactions(context, items);
        onConsumeItemsListener.onConsumeItems(new IAPResult(IAPResponse.RESPONSE_OK));
    }
}
