/*
 * Bridges the billing layer's IIAP interface to the KT Olleh in-app SDK activity, using the same
 * two-role pattern as the NStore bridge. An instance used as an IIAP validates input and starts a
 * new OllehMarketIAP activity with "appid", "transactionId" and "pid" extras. The launched
 * activity checks those extras in onCreate, registers an inner ResultCallback with init and starts
 * the SDK purchase. The callback reports through IAP.onPurchase and closes the activity.
 * Successful purchases are saved through DataManager until consumeItems removes them.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kt.olleh.inapp.ResultCallback;
import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.message.ApiResult;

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

public class OllehMarketIAP extends KTInAppActivity implements IIAP {
	
	private String applicationId;
	private long transactionId;
	private String itemId;
	private OllehMarketListener ollehMarketListener;
	
	/**
	 * Being an inner class, it reads the activity's transactionId and calls its saveTransaction
	 * and onBackPressed.
	 */
	private class OllehMarketListener implements ResultCallback {

		@Override
		public void OnError(String code, String message) {
			int responseCode = IAPResponse.MARKET_ERROR.getResponse();
			
			// Joins the code and the message, so code "E1" with message "fail" becomes "E1 :
			// fail".
			StringBuffer buffer = new StringBuffer();
			buffer.append(code);
			buffer.append(" : ");
			buffer.append(message);
			
			IAP.onPurchase(new IAPResult(responseCode, buffer.toString()), null);
			onBackPressed();
		}

		@Override
		public void OnResultAPI(String id, ApiResult result) {
			// Non-purchase results close the activity without reporting anything.
			onBackPressed();
		}

		@Override
		public void OnResultFileURL(String id, String fileUrl) {
			onBackPressed();
		}

		@Override
		public void OnResultOLDAPI(String id, String result) {
			onBackPressed();			
		}

		@Override
		public void OnResultPurchase(String purchaseId, String sid, String id) {
			IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
			// Uses the five-argument PurchaseImpl, passing the SDK's sid where the NStore bridge
			// passes the application id, and id as the product.
			PurchaseImpl purchase = new PurchaseImpl(getStoreType().getType(), sid, transactionId, id, purchaseId);
			// Saved before reporting, so the record exists when the purchase callback runs.
			saveTransaction(purchase);
			IAP.onPurchase(result, purchase);
			
			onBackPressed();
		}
	}
	
	/**
	 * Copies the extras into the fields, then returns true only if appid and pid are non-empty and
	 * transactionId is non-zero. Log lines use the SDK activity's simple class name as the tag.
	 */
	private boolean checkingIntentData(Bundle bundle) {
		boolean checkData = false;
		applicationId = bundle.getString("appid");
		transactionId = bundle.getLong("transactionId");
		itemId = bundle.getString("pid");
		
		do{
			if(null == applicationId || 0 == applicationId.length()){
				IAP.logIAP(KTInAppActivity.class.getSimpleName(), "Application Id is empty. Close this Activity.");
				break;
			}
			
			if(0L == transactionId){
				IAP.logIAP(KTInAppActivity.class.getSimpleName(), "TransactionId Id is empty. Close this Activity.");
				break;
			}
			
			if(null == itemId || 0 == itemId.length()){
				IAP.logIAP(KTInAppActivity.class.getSimpleName(), "Product Id is empty. Close this Activity.");
				break;
			}
			
			checkData = true;
		}while(false);
		
		return checkData;
	}

	/**
	 * init must register the callback before purchase starts, or the SDK's results would have no
	 * receiver.
	 */
	private void purchase() {		
		ollehMarketListener = new OllehMarketListener();
		init(ollehMarketListener);
		purchase(applicationId, itemId);
	}

	private void saveTransaction(Purchase purchase){
		DataManager.saveTransaction(getApplicationContext(), purchase);
	}
	
	@Override
	public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
		DataManager.removeTransactions(context, purchases);
		listener.onConsumeItems(new IAPResult(IAPResponse.RESPONSE_OK));
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		listener.onGetRemainTransactions(new IAPResult(IAPResponse.RESPONSE_OK), DataManager.loadTransactions(context));
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.OllehMarket;
	}

	/**
	 * Only checks that the id is non-empty; unlike the NStore bridge, it does not check whether
	 * the store app is installed.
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
			result = new IAPResult(IAPResponse.RESPONSE_OK);
		} while (false);
		
		listener.onInitialize(result);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(KTInAppActivity.class.getSimpleName(), "OllehMarketIAP onCreate");
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		
		// A bad or missing extra is reported with PARAMETER_INVALIDATE and a null purchase.
		if (null != extras) {
			if (checkingIntentData(extras)) {
				purchase();
			} else {
				IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
			}
		} else {
			IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
		}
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
			Intent intent = new Intent(activity, OllehMarketIAP.class);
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
			// Unparseable info returns without reporting anything or logging the exception.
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
			Intent intent = new Intent(activity, OllehMarketIAP.class);
			intent.putExtra("appid", applicationId);
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("pid", productId);
			activity.startActivity(intent);
		}
	}

}
