/*
 * Runs a MOLWallet payment as an Android Activity that also serves as the store's IIAP entry
 * point. The IIAP instance starts a new MOLWalletIAP activity with "appid", "transactionId" and
 * "itemInfo" extras, taking the appid from the instance's earlier initialize call. onCreate checks
 * the extras and parses the item info, then calls PaymentClient.pay. When pay returns "A10000",
 * paymentQuery checks the status and records the purchase only if the reference id and amount
 * match. Fields set in purchase (accessToken, itemId, amount) are read later by paymentQuery's
 * callback, so the pay step has to come first. Every outcome after onCreate is reported through
 * IAP.onPurchase and ends with finish().
 */
package net.zalvovan.m.billing.raven.impl.tw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.b.payment.PaymentCallback;
import com.b.payment.PaymentClient;
import com.sdk.payment.handler.PaymentHandler;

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

public class MOLWalletIAP extends Activity implements IIAP {
    private static final String TAG = "MOLWalletIAP";
	private String itemInfo;
	long transactionId;
	String applicationId;
	private String accessToken;
	String itemId;
	int amount;

	/**
	 * Fills the fields that purchase and paymentQuery rely on. A missing "transactionId" reads as
	 * 0 and fails.
	 */
	private boolean checkingIntentData(Bundle bundle) {
		boolean ret = false;

		applicationId = bundle.getString("appid");
		transactionId = bundle.getLong("transactionId");
		itemInfo = bundle.getString("itemInfo");
		if (applicationId == null || applicationId.length() == 0) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		}
		else if (0 == transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
		}
		else if (itemInfo == null || itemInfo.length() == 0) {
			IAP.logIAP(TAG, "ProductInfo is empty. Close this Activity.");
		}
		else {
			ret = true;
		}

		return ret;
	}
	
	/**
	 * Copies every key of the status response into a JSON object, which becomes the purchase data.
	 * Any key that JSONObject rejects is skipped silently.
	 */
	final String makePurchaseData(Bundle bundle) {
		JSONObject jsonObject = new JSONObject();

		for (String key : bundle.keySet()) {
			try {
				jsonObject.put(key, bundle.get(key));
			} catch (JSONException e) {
			}
		}
		IAP.logIAP(TAG, "pay json : " + jsonObject.toString());
		return jsonObject.toString();
	}
	
	/**
	 * Queries by transactionId as "referenceId", using the accessToken and applicationId set
	 * before pay.
	 */
	final void paymentQuery() {
		PaymentClient paymentClient = new PaymentClient(this,
		        accessToken, applicationId);
		Bundle bundle = new Bundle();

		bundle.putString("referenceId", Long.toString(transactionId));
		try {
			paymentClient.checkStatus(this, bundle,
			        new PaymentCallback() {
				        public void onBack(int resultCode, Bundle data) {
				        	String result;
				        	PurchaseImpl purchaseImpl = null;
				        	IAPResult iapResult;

					        IAP.logIAP(TAG, "query response : " + data.toString());
					        result = data.getString("result");
					        if (result.equalsIgnoreCase("A10000")) {
					        	String paymentId = data.getString("paymentId");
					        	String referenceId = data.getString("referenceId");
					            int paymentAmount = data.getInt("amount");

					            // Example: with transactionId 1234 and amount 300, a response of
					            // referenceId "1234", amount 300 and paymentId "P1" is accepted.
					            // An amount of 299 or an empty paymentId gives
					            // PARAMETER_INVALIDATE and saves nothing.
					            if (Long.parseLong(referenceId) == transactionId
					        			&& amount == paymentAmount
					        			&& paymentId != null && paymentId.length() > 0 ) {
					        		iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
					        		// The payment id fills the fifth argument position, the whole
					        		// response as JSON the sixth, and an empty string the seventh.
					        		purchaseImpl = (new PurchaseImpl(getStoreType().getType(), applicationId, transactionId, itemId, paymentId, makePurchaseData(data), ""));
					        		saveTransaction(purchaseImpl);
					        	}
					        	else {
					        		iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
					        	}
					        }
				        	else {
				        		iapResult = new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), result+" : "+data.getString("resultInfo"));
				        	}
				            IAP.onPurchase(iapResult, purchaseImpl);
				            finish();
			            }
			        });
		} catch (Exception e) {
			IAP.onPurchase(new IAPResult(IAPResponse.EXCEPTION_OCCURE), null);
			finish();
		}
	}
	
	private void purchase(String itemInfo) {
		ItemInfomation.MOLWallet itemInfomation = null;
		ItemInfomation itemInfomationObj = new ItemInfomation();
		
		try {
			itemInfomation = itemInfomationObj.new MOLWallet(itemInfo);
		} catch (JSONException e) {
			IAP.onPurchase(new IAPResult(IAPResponse.EXCEPTION_OCCURE), null);
			finish();
			return;
		}
		accessToken = itemInfomation.getAccessToken();
		itemId = itemInfomation.getProductId();
		// Kept in a field so paymentQuery can compare it with the amount the status check reports.
		amount = Integer.parseInt(itemInfomation.getAmount());
        
	    PaymentClient paymentClient = new PaymentClient(this,
	            accessToken, applicationId);
	    Bundle bundle = new Bundle();
	    bundle.putString("referenceId", Long.toString(transactionId));
	    bundle.putInt("amount", amount);
	    bundle.putString("currencyCode", itemInfomation.getCurrencyCode());
	    // The product id serves as the payment description.
	    bundle.putString("description", itemId);
	    bundle.putString("customerId", itemInfomation.getUserNo());
		try {
			paymentClient.pay(this, bundle,
			        new PaymentCallback() {
				        public void onBack(int resultCode, Bundle data) {
				        	String result;

					        IAP.logIAP(TAG, "pay response : " + data.toString());
					        result = data.getString("result");
					        // A successful pay is not recorded by itself; only "A10000" (any case)
					        // leads on to the status check, which decides.
					        if (result.equalsIgnoreCase("A10000")) {
					        	paymentQuery();
					        }
				        	else {
				        		IAP.onPurchase(new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), result+" : "+data.getString("resultInfo")), null);
				        		finish();
				        	}
			            }
			        });
	    } catch (Exception e) {
			IAP.onPurchase(new IAPResult(IAPResponse.EXCEPTION_OCCURE), null);
			finish();
		}
	}

	final void saveTransaction(net.zalvovan.m.billing.raven.Purchase purchase) {
		DataManager.saveTransaction(this.getApplicationContext(), purchase);
	}

	@Override
	public void consumeItems(Context context, List<net.zalvovan.m.billing.raven.Purchase> purchaseArray, OnConsumeItemsListener listener) {
		DataManager.removeTransactions(context, purchaseArray);
		listener.onConsumeItems(new IAPResult(IAPResponse.RESPONSE_OK));
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		List<net.zalvovan.m.billing.raven.Purchase> purchaseArray = DataManager.loadTransactions(context);
		listener.onGetRemainTransactions(new IAPResult(IAPResponse.RESPONSE_OK), purchaseArray);		
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.MOLWallet;
	}

	/**
	 * Also switches PaymentHandler to sandbox when IAP reports debug mode, whether or not the id
	 * was valid.
	 */
	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		IAPResult result = null;

		if (applicationId == null) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}
		else if (applicationId.length() == 0) {
			result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}
		else {
			this.applicationId = applicationId;
			result = new IAPResult(IAPResponse.RESPONSE_OK);
		}

        if (IAP.getDebuggable())
        	PaymentHandler.enableSandbox();
			
		listener.onInitialize(result);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    IAP.logIAP(TAG, "MOLWalletIAP onCreate");
	    super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (checkingIntentData(extras)) {
				purchase (itemInfo);
			}
			else {
				IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
				onBackPressed();
			}
		}
		else {
			IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
			onBackPressed();
		}
	}

	@Override
	public void purchase(final Activity activity, long transactionId, String itemInfo, OnPurchaseListener listener) {
		IAP.onPurchase(new IAPResult(IAPResponse.NO_SUPPORTED_API), null);
	}

	@Override
	public void purchase(final Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener) {
		Intent intent;

		intent = new Intent(activity, MOLWalletIAP.class);
		intent.putExtra("appid", this.applicationId);
		intent.putExtra("transactionId", transactionId);
		intent.putExtra("itemInfo", itemInfo);
		activity.startActivity(intent);
	}
}
