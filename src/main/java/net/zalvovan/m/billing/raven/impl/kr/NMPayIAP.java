/*
 * Runs a purchase through the neptune NMIAPActivity base class, driven by item JSON.
 * purchase(Activity, String, long, ...) starts this class as an activity with appid, transactionId
 * and itemInfo extras. onCreate validates them, and purchase(String) then initializes the base
 * class with the application id, parses the JSON into a ProtocolInformation and requests the
 * purchase with NMPayPurchaseListener. That listener's onPurchase turns the market result into a
 * PurchaseImpl, saves it through DataManager, reports it with IAP.onPurchase and finishes. Saved
 * purchases are listed by getRemainTransactions until consumeItems removes them.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import net.zalvovan.m.billing.neptune.impl.NMIAPActivity;
import net.zalvovan.m.billing.neptune.listener.OnNMIAPListener;
import net.zalvovan.m.billing.neptune.protocol.ProtocolInformation;
import net.zalvovan.m.billing.neptune.refer.NMIAPPurchase;
import net.zalvovan.m.billing.neptune.refer.NMIAPResult;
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

public class NMPayIAP extends NMIAPActivity implements IIAP {

    private final static String TAG = "NMPayIAP";

    private long transactionId;

    private String applicationId;
    /**
     * This is the item JSON copied from the intent extra, which onCreate passes on to
     * purchase(String).
     */
    private String itemInfo;

    private NMPayPurchaseListener mNMPayPurchaseListener;

    /**
     * Check before starting purchase processing
     */
    private boolean checkingIntentData(Bundle bundle) {

        // Only appid and itemInfo are validated. transactionId is taken as given, and a missing
        // key gives 0.
        applicationId = bundle.getString("appid");
        transactionId = bundle.getLong("transactionId");
        itemInfo = bundle.getString("itemInfo");

        if (applicationId == null || applicationId.length() == 0) {
            IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
            return false;
        }

        if (itemInfo == null || itemInfo.length() == 0) {
            IAP.logIAP(TAG, "itemInfo is empty. Close this Activity.");
            return false;
        }

        return true;
    }

    /**
     * initializeIAP is called with the application id and then the purchase request follows in the
     * same call, with no initialization callback in between.
     */
    private void purchase(String itemInfomation) {

        mNMPayPurchaseListener = new NMPayPurchaseListener();

        initializeIAP(applicationId, IAP.getDebuggable());

        try {

            // NMPay is an inner class of ItemInfomation, so an outer instance is created to build
            // it from the JSON. The transaction id comes from the intent, not from the JSON.
            ItemInfomation.NMPay nmPay = (new ItemInfomation()).new NMPay(itemInfomation);

            ProtocolInformation protocolInformation = new ProtocolInformation();
            protocolInformation.setLocale(nmPay.getLocale());
            protocolInformation.setProductId(nmPay.getProductId());
            protocolInformation.setTransactionId(transactionId);
            protocolInformation.setAccountSeq(nmPay.getAccountSeq());
            protocolInformation.setChannelSiteCd(nmPay.getChannelSiteCode());
            protocolInformation.setChannelSiteId(nmPay.getChannelSiteId());
            protocolInformation.setLandscape(nmPay.isLandscape());
            protocolInformation.setFlashback(nmPay.isFlashback());

            // The listener is passed with this request, so its onPurchase receives the market
            // result.
            purchase(transactionId, protocolInformation, mNMPayPurchaseListener);

        } catch (JSONException e) {
            // Malformed item JSON is reported as EXCEPTION_OCCURE with a null purchase, and no
            // purchase request is sent.
            IAP.onPurchase(new IAPResult(IAPResponse.EXCEPTION_OCCURE), null);
        }
    }

    private void saveTransaction(Purchase purchase) {

        DataManager.saveTransaction(getApplicationContext(), purchase);
    }

    private class NMPayPurchaseListener implements OnNMIAPListener {

        @Override
        public void onPurchase(NMIAPResult nmiapResult, NMIAPPurchase nmiapPurchase) {

            IAPResult iapResult;
            PurchaseImpl purchase = null;

            // Response Okay
            if (nmiapResult.getResponse() == NMIAPResult.NMIAPResponse.RESPONSE_OK.getResponse()) {

                // purchaseData stays empty when the purchase cannot be serialized, yet the
                // purchase is still saved and reported as RESPONSE_OK.
                String purchaseData = "";
                iapResult = new IAPResult(IAPResponse.RESPONSE_OK);

                try {
                    purchaseData = NMIAPPurchase.getJSONObject(nmiapPurchase).toString();

                } catch (JSONException e) {
                    // nothing
                }

                // The successful purchase transaction information should be stored.
                purchase = new PurchaseImpl(getStoreType().getType(),
                                            applicationId,
                                            transactionId,
                                            nmiapPurchase.getProductId(),
                                            nmiapPurchase.getTransactionIdOnMarket(),
                                            purchaseData,
                                            nmiapPurchase.getSignature());

                // The record is stored before the callback is made, and getRemainTransactions then
                // lists it until consumeItems removes it.
                saveTransaction(purchase);

            } else {
                // Other responses map to MARKET_ERROR with the market's message. purchase stays
                // null and nothing is stored.
                iapResult = new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), nmiapResult.getMessage());
            }

            IAP.onPurchase(iapResult, purchase);

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        IAP.logIAP(TAG, "NMPayIAP onCreate");
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {

            // Invalid extras give PARAMETER_INVALIDATE, and no purchase request is made.
            if (checkingIntentData(extras) == true) {
                purchase(itemInfo);
            } else {
                IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
            }

        } else {
            IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // IIAP implemented method
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public StoreType getStoreType() {

        return StoreType.NMPay;
    }

    @Override
    public void initialize(Context context, String applicationId, OnInitializeListener onInitializeListener) {

        IAPResult iapResult;

        if (applicationId == null) {
            iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);

        } else if (applicationId.length() == 0) {
            iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);

        } else {
            // The id is kept for the appid extra of later purchase intents. isFlashbackTransaction
            // is asked with this id, and a true result gives PAYMENT_CONTINUE instead of
            // RESPONSE_OK.
            this.applicationId = applicationId;

            if (isFlashbackTransaction(context, applicationId))
                iapResult = new IAPResult(IAPResponse.PAYMENT_CONTINUE);
            else
                iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
        }

        onInitializeListener.onInitialize(iapResult);
    }

    @Override
    public void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener onPurchaseListener) {

        // This store accepts only the itemInfo overload, so the product-id call always reports
        // NO_SUPPORTED_API.
        IAP.onPurchase(new IAPResult(IAPResponse.NO_SUPPORTED_API), null);
    }

    @Override
    public void purchase(Activity activity, String itemInfomation, long transactionId, OnPurchaseListener onPurchaseListener) {

        // Arguments are checked in the launched instance, not here. An applicationId still null
        // because initialize was not called fails there as PARAMETER_INVALIDATE.
        Intent intent = new Intent(activity, NMPayIAP.class);
        intent.putExtra("appid", applicationId);
        intent.putExtra("transactionId", transactionId);
        intent.putExtra("itemInfo", itemInfomation);
        activity.startActivity(intent);
    }
       
    @Override
    public void getRemainTransactions(Context context, OnGetRemainTransactionsListener onGetRemainTransactionsListener) {

        IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
        // DataManager's stored purchases are returned with RESPONSE_OK, whatever they contain.
        onGetRemainTransactionsListener.onGetRemainTransactions(iapResult, DataManager.loadTransactions(context));
    }

    @Override
    public void consumeItems(Context context, List<Purchase> items, OnConsumeItemsListener onConsumeItemsListener) {

        // Consuming deletes the given purchases locally and reports RESPONSE_OK without contacting
        // the market.
        DataManager.removeTransactions(context, items);

        IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
        onConsumeItemsListener.onConsumeItems(iapResult);
    }
}
