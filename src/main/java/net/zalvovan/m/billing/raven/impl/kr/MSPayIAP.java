/*
 * Runs a purchase through the NMIAPActivity base class using the store code "MS".
 * purchase(Activity, String, long, ...) starts this class as an activity with appid, transactionId
 * and itemInfo extras. onCreate validates them and calls initializeIAP with MSPayPurchaseListener.
 * That listener's onInitialize parses itemInfo into a ProtocolInformation and requests the
 * purchase, and its onPurchase wraps the market result in a PurchaseImpl, saves it in DataManager,
 * reports it through IAP.onPurchase and finishes. Saved purchases are listed by
 * getRemainTransactions until consumeItems removes them.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import net.zalvovan.m.billing.pluto.impl.NMIAPActivity;
import net.zalvovan.m.billing.pluto.listener.OnNMIAPListener;
import net.zalvovan.m.billing.pluto.protocol.ProtocolInformation;
import net.zalvovan.m.billing.pluto.refer.NMIAPPurchase;
import net.zalvovan.m.billing.pluto.refer.NMIAPResult;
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

public class MSPayIAP extends NMIAPActivity implements IIAP {

    private final static String TAG = "MSPayIAP";

    /**
     * The same code is passed to initializeIAP and set as the store code in ProtocolInformation.
     */
    private static final String MS_STORE_CD = "MS";

    private long transactionId;

    private String applicationId;
    /**
     * This is the raw item JSON from the intent, and it is parsed only after initialization
     * succeeds.
     */
    private String itemInfo;

    private MSPayPurchaseListener mMSPayPurchaseListener;

    /**
     * Check before starting purchase processing
     */
    private boolean checkingIntentData(Bundle bundle) {

        // Only appid and itemInfo are validated. transactionId is read but not checked, and a
        // missing key simply gives 0.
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
     * This only starts initialization. The purchase itself is requested from
     * MSPayPurchaseListener.onInitialize, using the itemInfo and transactionId fields set by
     * checkingIntentData.
     */
    private void purchase() {

        mMSPayPurchaseListener = new MSPayPurchaseListener();
        initializeIAP(this, MS_STORE_CD, mMSPayPurchaseListener, IAP.getDebuggable());
    }

    private void saveTransaction(Purchase purchase) {

        DataManager.saveTransaction(getApplicationContext(), purchase);
    }

    private class MSPayPurchaseListener implements OnNMIAPListener {

        @Override
        public void onInitialize(NMIAPResult nmiapResult) {

            // A failed initialization reports MARKET_ERROR and closes the activity without parsing
            // itemInfo.
            if (nmiapResult.isSuccess()) {

                try {
                    // MSPay is an inner class of ItemInfomation, so an outer instance is created
                    // just to construct it from the itemInfo JSON.
                    ItemInfomation.MSPay mspay = (new ItemInfomation()).new MSPay(itemInfo);

                    ProtocolInformation protocolInformation = new ProtocolInformation();
                    protocolInformation.setProductId(mspay.getProductId());
                    protocolInformation.setStoreCd(MS_STORE_CD);
                    protocolInformation.setPlatformCd(mspay.getPlatformCode());
                    protocolInformation.setPlatformId(mspay.getPlatformId());
                    protocolInformation.setNation(mspay.getNationCode());
                    protocolInformation.setLanguage(mspay.getLanguageCode());
                    protocolInformation.setStateCd(mspay.getStateCode());
                    protocolInformation.setLandscape(mspay.isLandscape());
                    protocolInformation.setFlashback(mspay.isFlashback());

                    // This calls the inherited two-argument purchase of NMIAPActivity, not the
                    // IIAP overloads of this class. The result arrives in onPurchase below.
                    purchase(transactionId, protocolInformation);

                } catch (JSONException e) {
                    // Malformed itemInfo is reported as EXCEPTION_OCCURE with no purchase, and the
                    // activity closes.
                    IAP.onPurchase(new IAPResult(IAPResponse.EXCEPTION_OCCURE), null);
                    finish();
                }

            } else {
                IAP.onPurchase(new IAPResult(IAPResponse.MARKET_ERROR), null);
                finish();
            }
        }

        @Override
        public void onPurchase(NMIAPResult nmiapResult, NMIAPPurchase nmiapPurchase) {

            IAPResult iapResult;
            PurchaseImpl purchase = null;

            // Response Okay
            if (nmiapResult.getResponse() == NMIAPResult.NMIAPResponse.RESPONSE_OK.getResponse()) {

                // If the purchase cannot be converted to JSON, purchaseData stays empty, and the
                // purchase is still saved and reported as successful.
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

                // The record is written to DataManager before IAP.onPurchase is called. From then
                // on getRemainTransactions returns it until consumeItems removes it.
                saveTransaction(purchase);

            } else {
                // Any non-OK market response becomes MARKET_ERROR carrying the market's message,
                // with a null purchase and nothing saved.
                iapResult = new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), nmiapResult.getMessage());
            }

            IAP.onPurchase(iapResult, purchase);

            // The activity finishes in both branches once the result is delivered.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        IAP.logIAP(TAG, "MSPayIAP onCreate");
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {

            // On invalid extras, PARAMETER_INVALIDATE is reported with a null purchase and no
            // initialization starts.
            if (checkingIntentData(extras) == true) {
                purchase();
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

        // This value is recorded in each saved PurchaseImpl through getType().
        return StoreType.MarbleStore;
    }

    @Override
    public void initialize(Context context, String applicationId, OnInitializeListener onInitializeListener) {

        IAPResult iapResult;

        if (applicationId == null) {
            iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);

        } else if (applicationId.length() == 0) {
            iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);

        } else {
            // The id is stored so purchase can pass it to the launched activity as the appid
            // extra. A true isFlashbackTransaction result turns a valid initialization into
            // PAYMENT_CONTINUE instead of RESPONSE_OK.
            this.applicationId = applicationId;

            // 결제를 진행할 것인지의 여부, 진행되지 않은 결제내역이 있는지 확인합니다.
            if (isFlashbackTransaction(context))
                iapResult = new IAPResult(IAPResponse.PAYMENT_CONTINUE);
            else
                iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
        }

        onInitializeListener.onInitialize(iapResult);
    }

    @Override
    public void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener onPurchaseListener) {

        // The product-id overload is rejected with NO_SUPPORTED_API, and only the itemInfo
        // overload starts a purchase.
        IAP.onPurchase(new IAPResult(IAPResponse.NO_SUPPORTED_API), null);
    }

    @Override
    public void purchase(Activity activity, String itemInfomation, long transactionId, OnPurchaseListener onPurchaseListener) {

        // No validation happens here. checkingIntentData in the launched instance rejects an empty
        // appid or itemInfo, so initialize must have stored applicationId first.
        Intent intent = new Intent(activity, MSPayIAP.class);
        intent.putExtra("appid", applicationId);
        intent.putExtra("transactionId", transactionId);
        intent.putExtra("itemInfo", itemInfomation);
        activity.startActivity(intent);
    }

    @Override
    public void getRemainTransactions(Context context, OnGetRemainTransactionsListener onGetRemainTransactionsListener) {

        IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
        // This lists purchases saved by the listener's onPurchase that consumeItems has not
        // removed, always with RESPONSE_OK.
        onGetRemainTransactionsListener.onGetRemainTransactions(iapResult, DataManager.loadTransactions(context));
    }

    @Override
    public void consumeItems(Context context, List<Purchase> items, OnConsumeItemsListener onConsumeItemsListener) {

        // Consuming only deletes the given purchases from DataManager, and nothing is sent to the
        // market.
        DataManager.removeTransactions(context, items);

        IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
        onConsumeItemsListener.onConsumeItems(iapResult);
    }
}
