/*
 * Runs an in-app payment through the LguIAPLib SDK, acting both as the IIAP entry point and as the
 * screen it starts. initialize keeps the application id, and purchase(...) forwards it with the
 * transaction and product ids as Intent extras to a new UPlusAppMarketIAP. Its onCreate validates
 * them and then opens the SDK purchase dialog. The inner listener turns SDK callbacks into
 * IAP.onPurchase results and closes the screen. Completed purchases are saved through DataManager,
 * and consumeItems only deletes those local records.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.net.DeviceInfo2;
import com.cynetix.lguiab.data.SessionConfig;
import com.cynetix.lguiab.data.ItemInfo;
import com.cynetix.lguiab.data.ItemUseResult;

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
import org.json.JSONObject;

public class UPlusAppMarketIAP extends LguIAPLib implements IIAP {
	private static final String TAG = "UPlusAppMarketIAP";

    /**
     * Created in purchase() and passed to the SessionConfig, so the SDK delivers its callbacks to
     * this object.
     */
    private UPlusAppMarketListener uPlusAppMarketlistener;
    
	/**
	 * Filled from the Intent by checkingIntentData on the started Activity; applicationId is also
	 * set by initialize on the IIAP instance.
	 */
	private String applicationId;		// 앱아이디
	private long transactionId;			// 거래아이디
	private String itemId;				// 아이템아이디

    /**
     *  purchase listener for sdk of UPlusAppMarket
     */
    private class UPlusAppMarketListener implements LguIAPLib.ClientListener {

        /**
         * Intentionally left empty; the purchase result is taken from lguIABonItemPurchaseComplete
         * instead.
         */
        public void lguIABonBuyVerifyComplete(String purchase, String signature) {
        }

        /**
         * A dialog click is reported the same way as a cancel: PURCHASE_CANCELD, then the screen
         * closes.
         */
        public void lguIABonDlgClick() {
            IAP.onPurchase(new IAPResult(IAPResponse.PURCHASE_CANCELD), null);

            onBackPressed();
        }

        public void lguIABonDlgPurchaseCancel() {
            IAP.onPurchase(new IAPResult(IAPResponse.PURCHASE_CANCELD), null);

            onBackPressed();
        }

        /**
         * Both codes go into the message, e.g. baseCode 3 and subCode 12 give "3 : 12", reported
         * as MARKET_ERROR.
         */
        public void lguIABonError(int baseCode, int subCode) {
            int response = IAPResponse.MARKET_ERROR.getResponse();
            StringBuffer buf = new StringBuffer();
            buf.append(baseCode).append(" : ").append(subCode);
            IAP.onPurchase(new IAPResult(response, buf.toString()), null);

            onBackPressed();
        }

        /**
         * Closes the screen without calling IAP.onPurchase.
         */
        public void lguIABonItemAuthInfo(ItemInfo itemInfo) {

            onBackPressed();
        }

        public void lguIABonItemPurchaseComplete(String receipt, String purchase) {

            IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);

            // The receipt becomes the purchase signature, and a null receipt is stored as "".
            String purchaseSignature = receipt;

            JSONObject jObject = new JSONObject();
            try {
            	// The product data is a JSON object holding only the device phone number under
            	// "MDN". If put fails, the object stays empty and the purchase still goes ahead.
            	jObject.put("MDN", DeviceInfo2.loadPhoneNumber(UPlusAppMarketIAP.this));
			} catch (JSONException e) {
			}
            String purchaseEngCode = purchase;

            // A null purchase string is stored as "", so the saved record never holds null in that
            // slot.
            PurchaseImpl purchaseData = new PurchaseImpl( getStoreType().getType(), applicationId, transactionId, itemId, (purchaseEngCode == null) ? "" : purchaseEngCode, jObject.toString(), (purchaseSignature != null) ? purchaseSignature : "" );

            // save purchase to a persistent storage
            saveTransaction( purchaseData );

            // Reported after saving, so a listener that calls getRemainTransactions already sees
            // this purchase.
            IAP.onPurchase( result, purchaseData );

            onBackPressed();
        }

        /**
         * Always returns true, whatever the query outcome.
         */
        public boolean lguIABonItemQueryComplete() {

        	return true;
        }

        /**
         * Like lguIABonWholeQuery, this only closes the screen and reports nothing.
         */
        public void lguIABonItemUseQuery(ItemUseResult itemUseInfo) {

            onBackPressed();
        }

        public void lguIABonWholeQuery(List<ItemInfo> ownItemInfo) {

            onBackPressed();
        }

    }

	
	/**
	 * 인텐트에서 넘어온 정보들을 확인한다
	 * 
	 * @param extras
	 * @return true : success, false : fail
	 */
	private boolean checkingIntentData(Bundle extras) {
		
		// Each check returns false at once, so only the first missing value is logged.
		boolean ret = false;
		
		applicationId = extras.getString("appid");			// 앱아이디
		// Bundle.getLong returns 0 when the key is absent, so 0 counts as missing.
		transactionId = extras.getLong("transactionId");			// 거래아이디
		itemId = extras.getString("pid");					// 아이템아이디
		
		if (applicationId == null || applicationId.length() == 0) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
			
			return false;
		}
		
		if (0 == transactionId)
		{
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
			
			return false;
		}
		
		if (itemId == null || itemId.length() == 0) {
			IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
			return false;
		}
		
		ret = true;
		
		return ret;
	}
	
	/**
	 * 결제요청
	 */
	private void purchase() {
		
		// create billing listener
		uPlusAppMarketlistener = new UPlusAppMarketListener();
		
		// create configuration which is used by LGU+ sdk
		SessionConfig config = new SessionConfig(this, applicationId, "0", uPlusAppMarketlistener);

		// initialize lgu sdk using receive data from activity
		LguIAPLibInit(config);

		// item purchase
		lguIABpopPurchaseDlg(this, applicationId, itemId, null, null, config);
	}
	
	/**
	 * save a purchased item to a persistent storage
	 */
	private void saveTransaction(Purchase purchase){
		// Stored under the application context, where getRemainTransactions reads it back and
		// consumeItems removes it.
		DataManager.saveTransaction(getApplicationContext(), purchase);
	}

	// ===========================================
	// IIAP Interface Implementation
	
	@Override
	public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
		// remove purchase item from persistent storage.
		DataManager.removeTransactions(context, purchases);
		
		// No request goes to the SDK; consuming means only deleting local records, and the result
		// is always RESPONSE_OK.
		IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
		listener.onConsumeItems(result);
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		// Always RESPONSE_OK, with the purchases still held by DataManager.
		listener.onGetRemainTransactions(new IAPResult(IAPResponse.RESPONSE_OK), DataManager.loadTransactions(context));
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.UPlusAppMarket;
	}

	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
        // A null or empty application id yields PARAMETER_INVALIDATE and keeps the previous value.
        IAPResult result = null;

        // validation
        if (applicationId == null)
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        else if (applicationId.length() == 0)
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);

        if (result != null) {
            listener.onInitialize(result);
            return;
        }

        // purchase(...) copies this field into the Intent, so initialize must run on the same
        // instance first.
        this.applicationId = applicationId;

        result = new IAPResult(IAPResponse.RESPONSE_OK);

        listener.onInitialize(result);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		IAP.logIAP(TAG, "UPlusAppMarketIAP onCreate");
		
		super.onCreate(savedInstanceState);

		// 인텐트 값 받기
		Bundle extras = this.getIntent().getExtras();
		// Missing extras are reported as PARAMETER_INVALIDATE.
		if (extras != null) {
			// 인텐트 값 체크
			boolean isCorrect = checkingIntentData(extras);
			if (isCorrect) {
				// 결제처리
				purchase();
			}
			else {
				// Reported as PARAMETER_INVALIDATE, and the SDK is never started.
				IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
			}
		}
		else {
			IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
		}
	}

	@Override
	public void purchase(Activity activity, long transactionId, String productEngCode, OnPurchaseListener listener) {

        // A zero transaction id or a null or empty product code stops here with
        // PARAMETER_INVALIDATE.
        IAPResult result = null;

        // validation
        if (0 == transactionId)
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        else if (productEngCode == null)
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        else if (productEngCode.length() == 0)
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);

        if (result != null) {
            IAP.onPurchase(result, null);
            return;
        }

        // A new UPlusAppMarketIAP instance runs the payment from these extras; their keys match
        // those read in checkingIntentData.
        Intent intent = new Intent(activity, UPlusAppMarketIAP.class);

        intent.putExtra("appid", this.applicationId);	// applicationId
        intent.putExtra("transactionId", transactionId);					// transactionId
        intent.putExtra("pid", productEngCode);				// productEngCode

        activity.startActivity(intent);

	}

	@Override
	public void purchase(Activity activity, String productJson, long transactionId, OnPurchaseListener listener) {

        ItemInfomation item = null;
        try {
            item = new ItemInfomation(productJson);
        }
        catch (JSONException e) {
            // If the product JSON cannot be parsed, the method returns without reporting any
            // result.
            e.printStackTrace();
            return;
        }

        // The product id from the parsed JSON plays the role of productEngCode in the other
        // purchase overload.
        String productEngCode = item.getProductId();

        IAPResult result = null;

        if (0 == transactionId)
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
        else if (productEngCode == null || productEngCode.length() == 0)
            result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);

        if (result != null) {
            IAP.onPurchase(result, null);
            return;
        }

        Intent intent = new Intent(activity, UPlusAppMarketIAP.class);

        intent.putExtra("appid", this.applicationId);	// applicationId
        intent.putExtra("transactionId", transactionId);					// transactionId
        intent.putExtra("pid", productEngCode);				// productEngCode

        activity.startActivity(intent);

	}

}
