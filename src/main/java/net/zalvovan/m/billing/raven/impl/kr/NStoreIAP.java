/*
 * Bridges the billing layer's store-neutral IIAP interface to the NStore payment SDK, whose
 * activity this class extends. One class plays two roles. An instance used as an IIAP stores the
 * application id in initialize, then in purchase checks its arguments and starts a new NStoreIAP
 * activity with the extras "appid", "transactionId" and "pid". The launched activity reads those
 * extras in onCreate, initializes the SDK with a manifest key and asks for product info. That
 * callback requests payment, and the payment callbacks report through IAP.onPurchase. Completed
 * purchases are saved through DataManager, so getRemainTransactions returns them until
 * consumeItems removes them.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nhn.android.appstore.iap.b.Response2;
import com.nhn.android.appstore.iap.payment.NIAPActivity;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.helper.Utility;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NStoreIAP extends NIAPActivity implements IIAP{
	
	private static final String TAG = "NStore";
	
	/**
	 * Read from manifest meta-data in purchase() just before the SDK is initialized.
	 */
	private String IAP_KEY;
	/**
	 * Set by initialize on the IIAP instance and forwarded as an extra; in the launched activity
	 * it is overwritten from that extra.
	 */
	private String applicationId;
	private long transactionId;
	private String itemId;
	/**
	 * Filled by onReceivedProductInfos and passed to requestPayment.
	 */
	private int sellPrice;

	/**
	 * Copies the extras into the fields before validating, so the fields hold the extras even when
	 * this returns false. True only if appid and pid are non-empty and transactionId is non-zero.
	 * A missing long extra reads as 0, so it fails here.
	 */
	private boolean checkingIntentData(Bundle bundle) {
		boolean checkData = false;
		applicationId = bundle.getString("appid");
		transactionId = bundle.getLong("transactionId");
		itemId = bundle.getString("pid");
		
		// The do/while(false) lets each failed check break straight to the return with checkData
		// still false.
		do{
			if(null == applicationId || 0 == applicationId.length()){
				IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
				break;
			}
			
			if(0L == transactionId){
				IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
				break;
			}
			
			if(null == itemId || 0 == itemId.length()){
				IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
				break;
			}
			
			checkData = true;
		}while(false);
		
		return checkData;
	}

	/**
	 * initialize must run before requestProductInfos. The flow continues in
	 * onReceivedProductInfos, which issues the payment request.
	 */
	private void purchase() {
		IAP_KEY = Utility.getMetaData(this, "net.zalvovan.m.billing.raven.kr.nstore.iapkey");
		initialize(applicationId, IAP_KEY);
		ArrayList<String> itemIds = new ArrayList<String>();
		itemIds.add(itemId);
		requestProductInfos(itemIds);
	}
	
	private void saveTransaction(Purchase purchase){
		DataManager.saveTransaction(getApplicationContext(), purchase);
	}

	@Override
	public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
		// Only the locally saved records are removed; the result is RESPONSE_OK whatever
		// DataManager does.
		DataManager.removeTransactions(context, purchases);
		listener.onConsumeItems(new IAPResult(IAPResponse.RESPONSE_OK));
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		// Returns the purchases saved by onPaymentCompleted and not yet removed by consumeItems.
		listener.onGetRemainTransactions(new IAPResult(IAPResponse.RESPONSE_OK), DataManager.loadTransactions(context));
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.NStore;
	}

	/**
	 * The listener gets exactly one result. The id is stored before the store checks, so it is
	 * kept even when the result is INITIALIZE_FAIL for a missing or outdated NStore app.
	 */
	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		IAPResult result = null;
		do {
			
			if (null == applicationId) {
				result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				break;
			}

			if (0 == applicationId.length()) {
				result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				break;
			}
			
			this.applicationId = applicationId;
			
			// Both package checks run before either is tested; a missing app is reported ahead of
			// a needed update.
			boolean isNStoreInstall = com.nhn.android.appstore.iap.util.PackageChecker.isPackageInstalled(context);
			boolean isNeedAppStoreUpdate = com.nhn.android.appstore.iap.util.PackageChecker.isUpdateNeeded(context);
	
			if (!isNStoreInstall) {
				result = new IAPResult(IAPResponse.INITIALIZE_FAIL.getResponse(), "AppStore Not Installed");
				break;
			}
	
			if (isNeedAppStoreUpdate) {
				result = new IAPResult(IAPResponse.INITIALIZE_FAIL.getResponse(), "Need Appstore Update");
				break;
			}
	
			result = new IAPResult(IAPResponse.RESPONSE_OK);
		} while (false);
		
		listener.onInitialize(result);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "NStoreIAP onCreate");
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		
		if (null != extras) {
			if (checkingIntentData(extras)) {
				purchase();
			} else {
				// A bad or missing extra is reported with a null purchase, then the activity is
				// closed.
				IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
				onBackPressed();
			}
		} else {
			IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
			onBackPressed();
		}
	}

	@Override
	public void onError(Response2 ResponseCode) {
		// Maps any SDK error to MARKET_ERROR and keeps the SDK's result value as the message.
		int responseCode = IAPResponse.MARKET_ERROR.getResponse();
		String resultValue = ResponseCode.getResultValue();

		IAP.onPurchase(new IAPResult(responseCode, resultValue), null);
		onBackPressed();
	}

	@Override
	public void onPaymentCanceled(Response2 ResponseCode) {
		IAP.onPurchase(new IAPResult(IAPResponse.PURCHASE_CANCELD), null);
		onBackPressed();
	}

	@Override
	public void onPaymentCompleted(Response2 ResponseCode) {
		
		try {
			IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
			// The signature comes from the extra value, and the receipt from the result value. A
			// missing key throws a JSONException, which skips saving and reporting; the activity
			// still closes below.
			JSONObject extraJson = new JSONObject(ResponseCode.getExtraValue());
			String signature = extraJson.getString("signature");
			JSONObject resultJson = new JSONObject(ResponseCode.getResultValue());
			JSONObject receiptJson = resultJson.getJSONObject("receipt");
			String productId = receiptJson.getString("productCode");
			String temp = receiptJson.getString("paymentSeq");
			
			// Stores the raw result JSON and the signature with the receipt's product code and
			// paymentSeq, so they stay available later.
			PurchaseImpl purchase = new PurchaseImpl(getStoreType().getType(), applicationId, transactionId, productId,temp, ResponseCode.getResultValue(), signature);
			// Saved before reporting, so the record is in DataManager when the purchase callback
			// runs.
			saveTransaction(purchase);
			IAP.onPurchase(result, purchase);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		onBackPressed();
	}

	@Override
	public void onReceivedLicenses(Response2 ResponseCode) {
		onBackPressed();
	}

	@Override
	public void onReceivedPaymentSeq(Response2 ResponseCode) {
	}

	@Override
	public void onReceivedProductInfos(Response2 ResponseCode) {
		try {
			// Only entries in the "valid" array are searched, and the first whose productCode
			// equals itemId sets sellPrice.
			JSONObject jsonObject = new JSONObject(ResponseCode.getResultValue());
			JSONArray jsonArray = jsonObject.getJSONArray("valid");
			
			for(int i = 0 ; i < jsonArray.length(); i++){
				JSONObject itemInfomation = jsonArray.getJSONObject(i);
				String productID = itemInfomation.getString("productCode");
				
				if(productID.equals(itemId)){
					sellPrice = itemInfomation.getInt("sellPrice");
					
					break;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Runs even when no entry matched or parsing failed. sellPrice then keeps its prior value,
		// which is 0 in a fresh activity. The transaction id is sent as its decimal text, so 42
		// becomes "42".
		requestPayment(itemId, sellPrice, "" + transactionId);
	}

	@Override
	public void onReceivedReceipt(Response2 ResponseCode) {
		onBackPressed();
	}

	@Override
	public void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener listener) {
		IAPResult result = null;
		
		do{
			if(0L == transactionId){
				result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				break;
			}
			
			if(null == productId){
				result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				break;
			}
			
			if(0 == productId.length()){
				result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				break;
			}
			
		}while(false);
		
		if(result != null){
			IAP.onPurchase(result, null);
		}else{
			Intent intent = new Intent(activity, NStoreIAP.class);
			// Uses the id from an earlier initialize; without that call it is null and the
			// launched activity rejects it.
			intent.putExtra("appid", applicationId);
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("pid", productId);
			activity.startActivity(intent);
		}
	}
	
	@Override
	public void purchase(Activity activity, String info, long transactionId, OnPurchaseListener listener) {
		ItemInfomation itemInfomation;
		
		try {
			itemInfomation = new ItemInfomation(info);
		} catch (JSONException e) {
			e.printStackTrace();
			// Unparseable info returns without any result being reported.
			return;
		}
		
		IAPResult result = null;
		String productId = itemInfomation.getProductId();
		
		do{
			if(0L == transactionId){
				result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				break;
			}
			
			if(null == productId){
				result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				break;
			}
			
			if(0 == productId.length()){
				result = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				break;
			}
			
		}while(false);
		
		if(result != null){
			IAP.onPurchase(result, null);
		}else{
			Intent intent = new Intent(activity, NStoreIAP.class);
			intent.putExtra("appid", applicationId);
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("pid", productId);
			activity.startActivity(intent);
		}
	}
	
}
