/*
 * Simulates a store purchase without contacting any market. purchase validates its arguments and
 * starts this same class as an activity, passing appid, transactionId and pid as intent extras.
 * That new instance's onCreate reads them back, builds a PurchaseImpl with a fixed signature and
 * the transaction id as order id, saves it through DataManager and reports success through
 * IAP.onPurchase. The applicationId stored by initialize reaches the launched instance only
 * through the intent, so initialize must run first or the request is rejected. Saved purchases are
 * returned by getRemainTransactions until consumeItems removes them.
 */
package net.zalvovan.m.billing.raven.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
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

public class DummyIAP extends Activity implements IIAP {

    private final static String TAG = "DummyIAP";

    /**
     * Zero means missing here, because Bundle.getLong returns 0 for an absent key and
     * checkingIntentData rejects 0.
     */
    private long transactionId;

    private String applicationId;
    private String itemId;

    /**
     * Check before starting purchase processing
     */
    private boolean checkingIntentData(Bundle bundle) {

        // The extras are copied into the fields before validating, so purchase() can use them
        // afterwards. The checks run in the order appid, transactionId, pid, and the first empty
        // value returns false.
        applicationId = bundle.getString("appid");
        transactionId = bundle.getLong("transactionId");
        itemId = bundle.getString("pid");

        if (applicationId == null || applicationId.length() == 0) {
            IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
            return false;
        }

        // An absent transactionId extra reads as 0, so it fails here the same way as an explicit
        // 0.
        if (0 == transactionId) {
            IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
            return false;
        }

        if (itemId == null || itemId.length() == 0) {
            IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
            return false;
        }

        return true;
    }

    /**
     * The simulated purchase completes at once. For transactionId 42 the order id becomes "42" and
     * the response is RESPONSE_OK, and the record is saved before IAP.onPurchase is called.
     */
    private void purchase() {

        // Issue a temporary signature.
        String orderId = String.valueOf(transactionId);
        IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
        PurchaseImpl purchase = new PurchaseImpl(getStoreType().getType(), applicationId, transactionId, itemId, orderId, "", "eyJzaWduYXR1cmUiID0gIkFnaU51T0w3aGxCRHBDRGxTSEZJMzFWZTBwbmtpZEJaMkJOUVVRS1ZNTVBWcEEvWHJPZWdydkRnU0c0Ri9KWmNZcXhtczR6TjZOQkVla0c2dUpia2h4ODA1aWpnQkxiKy9aby85aUFrMHdzSlVJcHBjemZSZ3hvOUFvTDN2NjVRVFRjK3B3YzJERVN4RUNDeTVWejlDVEJJd0FEcm5sVUtjNW03Y0tkWGNGdDFBQUFEVnpDQ0ExTXdnZ0k3b0FNQ0FRSUNDR1VVa1UzWldBUzFNQTBHQ1NxR1NJYjNEUUVCQlFVQU1IOHhDekFKQmdOVkJBWVRBbFZUTVJNd0VRWURWUVFLREFwQmNIQnNaU0JKYm1NdU1TWXdKQVlEVlFRTERCMUJjSEJzWlNCRFpYSjBhV1pwWTJGMGFXOXVJRUYxZEdodmNtbDBlVEV6TURFR0ExVUVBd3dxUVhCd2JHVWdhVlIxYm1WeklGTjBiM0psSUVObGNuUnBabWxqWVhScGIyNGdRWFYwYUc5eWFYUjVNQjRYRFRBNU1EWXhOVEl5TURVMU5sb1hEVEUwTURZeE5ESXlNRFUxTmxvd1pERWpNQ0VHQTFVRUF3d2FVSFZ5WTJoaGMyVlNaV05sYVhC");

        saveTransaction(purchase);

        IAP.onPurchase(iapResult, purchase);

        // The activity closes once the result has been delivered.
        finish();
    }

    private void saveTransaction(Purchase purchase) {

        DataManager.saveTransaction(getApplicationContext(), purchase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        IAP.logIAP(TAG, "DummyIAP onCreate");
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {

            // Both failure paths report PARAMETER_INVALIDATE with a null purchase and then leave
            // the activity through onBackPressed, without purchasing.
            if (checkingIntentData(extras) == true) {
                purchase();
            } else {
                IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
                onBackPressed();
            }

        } else {
            IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
            onBackPressed();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // IIAP implemented method
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public StoreType getStoreType() {

        // This value is stamped into each PurchaseImpl through getType(), so saved purchases carry
        // the Dummy store type.
        return StoreType.Dummy;
    }

    @Override
    public void initialize(Context context, String applicationId, OnInitializeListener onInitializeListener) {

        IAPResult iapResult;

        // A null or empty id yields PARAMETER_INVALIDATE and leaves the stored applicationId
        // unchanged. Only a non-empty id is kept for later purchase intents.
        if (applicationId == null) {
            iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);

        } else if (applicationId.length() == 0) {
            iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);

        } else {
            this.applicationId = applicationId;

            iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
        }

        // The listener is called synchronously, before initialize returns.
        onInitializeListener.onInitialize(iapResult);
    }

    @Override
    public void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener onPurchaseListener) {

        // This stays null while every check passes. Each failing check overwrites it with
        // PARAMETER_INVALIDATE, so a single error result is reported however many checks fail.
        IAPResult iapResult = null;

        // Check for validity of parameters.
        if (0 == transactionId) {
            iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        }

        if (productId == null) {
            iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);

        } else if (productId.length() == 0) {
            iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        }

        if (iapResult != null) {
            // Failures go through the static IAP.onPurchase rather than onPurchaseListener, and no
            // activity is started.
            IAP.onPurchase(iapResult, null);

        } else {

            // The extra keys match the ones checkingIntentData reads. applicationId is the value
            // saved by initialize, and if it is still null the launched activity reports
            // PARAMETER_INVALIDATE.
            Intent intent = new Intent(activity, DummyIAP.class);
            intent.putExtra("appid", applicationId);
            intent.putExtra("transactionId", transactionId);
            intent.putExtra("pid", productId);
            activity.startActivity(intent);
        }
    }

    @Override
    public void purchase(Activity activity, String itemInfomation, long transactionId, OnPurchaseListener onPurchaseListener) {

        ItemInfomation item;
        try {
            // Only the product id is taken from the item JSON. On a JSONException the stack trace
            // is printed and the method returns without starting an activity or calling
            // IAP.onPurchase.
            item = new ItemInfomation(itemInfomation);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String productId = item.getProductId();

        IAPResult iapResult = null;

        // Check for validity of parameters.
        if (0 == transactionId) {
            iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        }

        if (productId == null || productId.length() == 0) {
            iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        }

        if (iapResult != null) {
            IAP.onPurchase(iapResult, null);

        } else {

            Intent intent = new Intent(activity, DummyIAP.class);
            intent.putExtra("appid", applicationId);
            intent.putExtra("transactionId", transactionId);
            intent.putExtra("pid", productId);
            activity.startActivity(intent);
        }
    }

    @Override
    public void getRemainTransactions(Context context, OnGetRemainTransactionsListener onGetRemainTransactionsListener) {

        IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
        // The list holds what DataManager has stored, which includes purchases saved by purchase()
        // and not yet removed by consumeItems. The result is RESPONSE_OK in every case.
        onGetRemainTransactionsListener.onGetRemainTransactions(iapResult, DataManager.loadTransactions(context));
    }

    @Override
    public void consumeItems(Context context, List<Purchase> items, OnConsumeItemsListener onConsumeItemsListener) {

        // Consuming means only removing the given purchases from DataManager, and RESPONSE_OK is
        // reported regardless.
        DataManager.removeTransactions(context, items);

        IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
        onConsumeItemsListener.onConsumeItems(iapResult);
    }
}
