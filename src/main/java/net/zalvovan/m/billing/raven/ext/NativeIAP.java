/*
 * Connects calls from Unity to the static IAP billing layer. Each public method calls one IAP
 * operation and answers by building a JSONObject and sending it through
 * UnityPlayer.UnitySendMessage to the given object and method names. getVersion and createIAP
 * reply at once. The other methods register an anonymous listener that builds the reply when IAP
 * calls back, so when and on which thread the reply arrives depends on IAP. Each reply carries
 * "code" and "msg", and some add a payload. Exceptions are printed and swallowed, so a failure
 * before UnitySendMessage means Unity gets no callback at all.
 */
package net.zalvovan.m.billing.raven.ext;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.impl.google.googleplay.Base64;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeIAPListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared as an Activity, but NativeProxy creates it with new and no lifecycle method is
 * overridden, so it only ever acts as a plain object holding these methods.
 */
public class NativeIAP extends Activity {
	
	private static final String TAG = "NativeIAP";

	/**
	 * Keys for each per-purchase object that getRemainTransactions builds.
	 */
	private static final String KEY_STORE_TYPE = "storeType";
	
	private static final String KEY_APPID = "applicationId";
	private static final String KEY_ITEMID = "itemId";
	private static final String KEY_TRANACTIONID = "transactionId";
	
	private static final String KEY_TRANACTIONID_ONMARKET = "marketTID";
	private static final String KEY_CURRENCY_CODE_ONMARKET = "currencyCodeOnMarket";
	private static final String KEY_AMOUNT_MICROS_ONMARKET = "amountMicrosOnMarket";
	private static final String KEY_SIGNATURE = "signature";
	private static final String KEY_PURCHASEDATA = "purchaseData";

	private static final String KEY_SKU_SOURCE = "source";

	private static final String KEY_RECEIPT = "receiptData";
	
	/**
	 * Keys of the top-level reply object that every method sends to Unity.
	 */
	private static final String RES_CODE = "code";
	private static final String RES_MSG = "msg";
	private static final String RES_VER = "version";
	
	private static final String RES_PURCHASE = "purchase";
	private static final String RES_PURCHASES = "purchases";

	private static final String RES_SKULIST = "skulist";

	public NativeIAP() {
	}
	
	/**
	 * Always reports RESPONSE_OK together with IAP.getVersion(), because this method has no
	 * failure code path.
	 */
	public void getVersion(final String objectName, final String callback) {
		try {
			JSONObject json = new JSONObject();
			int code = IAPResult.IAPResponse.RESPONSE_OK.getResponse();
			String msg = IAPResult.IAPResponse.RESPONSE_OK.getMessage();
			
			String version = IAP.getVersion();
			try {
				json.put(RES_CODE, code);
				json.put(RES_MSG, msg);
				json.put(RES_VER, version);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			IAP.logIAP(TAG, "Android sendmessage : " + json.toString());
			UnityPlayer.UnitySendMessage(objectName, callback, json.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps the string to a StoreType and reports INITIALIZE_FAIL only when IAP.createIAP returns
	 * false, otherwise RESPONSE_OK; the reply is sent before this method returns.
	 */
	public void createIAP(final String storeTypeStr, final boolean bSandbox, final String objectName, final String callback) {
		try {
			JSONObject json = new JSONObject();
			int code = IAPResult.IAPResponse.RESPONSE_OK.getResponse();
			String msg = IAPResult.IAPResponse.RESPONSE_OK.getMessage();
				
			StoreType storeType = StoreType.getType(storeTypeStr);
			
			if( IAP.createIAP(storeType, bSandbox) == false ) {
				code = IAPResult.IAPResponse.INITIALIZE_FAIL.getResponse();
				msg = IAPResult.IAPResponse.INITIALIZE_FAIL.getMessage();
			}
			
			try {
				json.put(RES_CODE, code);
				json.put(RES_MSG, msg);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			IAP.logIAP(TAG, "Android sendmessage : " + json.toString());
			UnityPlayer.UnitySendMessage(objectName, callback, json.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards only the result's code and message; the reply is sent from the listener whenever
	 * IAP.initialize completes, not when this method returns.
	 */
	public void initialize(final Activity activity, final String gcmSenderId, final String objectName, final String callback) {
		try {
			OnInitializeIAPListener listener = new OnInitializeIAPListener() {
				
				@Override
				public void onInitialize(IAPResult result) {
					
					JSONObject json = new JSONObject();
					int code = result.getResponse();
					String msg = result.getMessage();
					
					try {
						json.put(RES_CODE, code);
						json.put(RES_MSG, msg);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					IAP.logIAP(TAG, "Android sendmessage : " + json.toString());
					UnityPlayer.UnitySendMessage(objectName, callback, json.toString());
				}
			};
			
			IAP.initialize(activity, gcmSenderId, listener);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks IAP for SKU details and replies with code, msg and a "skulist" array built from the
	 * returned IAPSku objects.
	 */
	public void skuList(final Activity activity, final String productId, final String objectName, final String callback) {
		try {
			OnSkuListener listener = new OnSkuListener() {
				
				@Override
				public void onSkuList(IAPResult result, List<IAPSku> skuList) {
					
					JSONObject json = new JSONObject();
					JSONArray skulistAry = new JSONArray();
					
					int code = result.getResponse();
					String msg = result.getMessage();
					
					// SKUs are serialized only on success with a non-null list; otherwise
					// "skulist" is still sent, as an empty array, e.g.
					// {"code":...,"msg":...,"skulist":[]}.
					if( result.isSuccess() && skuList != null ) {
						for( int i = 0; i < skuList.size(); i++ ) {
							IAPSku sku = skuList.get(i);
							
							// Null entries are skipped, and a SKU whose fields fail to serialize
							// is dropped on its own by the catch inside the loop, so the array can
							// be shorter than skuList.
							if( sku != null ) {
								try {
									JSONObject skuObj = new JSONObject();
									skuObj.put( "productId", sku.getProductId() );
									skuObj.put( "marketId", sku.getMarketId() );
									skuObj.put( "amount", sku.getAmount() );
									skuObj.put( "currencyCd", sku.getCurrencyCd() );
									skuObj.put( "currencySymbol", sku.getCurrencySymbol() );
									skuObj.put( "dispAmount", sku.getDispAmount() );
									skuObj.put( "dispName", sku.getDispName() );
									skuObj.put( "dispNote", sku.getDispNote() );
									
									skulistAry.put(skuObj);
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
						}
					}
					
					try {
						json.put(RES_CODE, code);
						json.put(RES_MSG, msg);
						
						IAP.logIAP(TAG, "skuList : " + skulistAry.toString());
						json.putOpt(RES_SKULIST, skulistAry);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					IAP.logIAP(TAG, "Android sendmessage : " + json.toString());
					UnityPlayer.UnitySendMessage(objectName, callback, json.toString());
				}
			};
			
			IAP.skuList(activity, productId, listener);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Purchase by product id and quantity; on success the reply gains a "purchase" entry.
	 */
	public void purchase(final Activity activity, final String productId,long quantity, final String objectName, final String callback) {
		try {
			OnPurchaseListener listener = new OnPurchaseListener() {
				@Override
				public void onPurchase(IAPResult result, Purchase purchase) {
					JSONObject json = new JSONObject();
					int code = result.getResponse();
					String msg = result.getMessage();
					
					try {
						json.put(RES_CODE, code);
						json.put(RES_MSG, msg);
						if( result.isSuccess() && purchase != null ) {
							IAP.logIAP(TAG, "purchase : " + purchase.toJSONString());
							// The purchase is stored as a JSON string rather than a nested object,
							// so Unity must parse the "purchase" value a second time.
							json.put(RES_PURCHASE, PurchaseImpl.getJSONObject(purchase).toString());
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					IAP.logIAP(TAG, "Android sendmessage : " + json.toString());
					UnityPlayer.UnitySendMessage(objectName, callback, json.toString());
				}
			};
			
			IAP.purchase(activity, productId, quantity, listener);
			
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same reply format as the other overload; only the IAP.purchase call differs, taking a long
	 * code before the product id.
	 */
	public void purchase(final Activity activity, long code, String productId, final String objectName, final String callback) {
		
		try {
			OnPurchaseListener listener = new OnPurchaseListener() {
				
				@Override
				public void onPurchase(IAPResult result, final Purchase purchase) {
					JSONObject json = new JSONObject();
					// This int code is the result's response code and shadows the long code
					// parameter, which only reaches IAP.purchase.
					int code = result.getResponse();
					String msg = result.getMessage();
					
					try {
						json.put(RES_CODE, code);
						json.put(RES_MSG, msg);
						
						if( result.isSuccess() && purchase != null ) {
							IAP.logIAP(TAG, "purchase : " + purchase.toJSONString());
							json.put(RES_PURCHASE, PurchaseImpl.getJSONObject(purchase).toString());
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					IAP.logIAP(TAG, "Android sendmessage : " + json.toString());
					UnityPlayer.UnitySendMessage(objectName, callback, json.toString());
				}
			};
			
			IAP.purchase(activity, code, productId, listener);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replies with code, msg and a "purchases" array with one object per pending purchase that IAP
	 * reports.
	 */
	public void getRemainTransactions(final Activity activity, final String objectName, final String callback) {
		try {
			OnGetRemainTransactionsListener listener = new OnGetRemainTransactionsListener() {
				
				@Override
				public void onGetRemainTransactions(IAPResult result, List<Purchase> purchaseList) {
					
					JSONObject json = new JSONObject();
					JSONArray purchasesAry = new JSONArray();
					
					int code = result.getResponse();
					String msg = result.getMessage();
					
					// As in skuList, the array is sent empty when the result fails or the list is
					// null.
					if( result.isSuccess() && purchaseList != null ) {
						for( int i = 0; i < purchaseList.size(); i++ ) {
							Purchase purchase = purchaseList.get(i);
							
							if( purchase != null ) {
								try {
									
									JSONObject purchaseObj = new JSONObject();
									
									purchaseObj.put(KEY_TRANACTIONID, purchase.getTransactionId());
									purchaseObj.put(KEY_STORE_TYPE, purchase.getStoreType());
				
									purchaseObj.put(KEY_APPID, purchase.getApplicationId());
									purchaseObj.put(KEY_ITEMID, purchase.getProductId());

									purchaseObj.put(KEY_TRANACTIONID_ONMARKET, purchase.getTransactionIdOnMarket());
									purchaseObj.put(KEY_CURRENCY_CODE_ONMARKET, purchase.getCurrencyCodeOnMarket());
									purchaseObj.put(KEY_AMOUNT_MICROS_ONMARKET, purchase.getAmountMicrosOnMarket());
									
									// Purchase data is sent as Base64 of its bytes in the platform
									// default charset; if getPurchaseData returns null, the
									// NullPointerException is caught below and only that purchase
									// is left out.
									purchaseObj.put(KEY_PURCHASEDATA, Base64.encode(purchase.getPurchaseData().getBytes()));
									purchaseObj.put(KEY_SIGNATURE, purchase.getSignature());					
									purchaseObj.put(KEY_RECEIPT, purchase.getReceipt());
									
									purchasesAry.put(purchaseObj);
									
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					
					try {
						json.put(RES_CODE, code);
						json.put(RES_MSG, msg);
						
						IAP.logIAP(TAG, "getRemainTransactions : " + purchasesAry.toString());
						json.putOpt(RES_PURCHASES, purchasesAry);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					IAP.logIAP(TAG, "Android sendmessage : " + json.toString());
					UnityPlayer.UnitySendMessage(objectName, callback, json.toString());
				}
			};
			
			IAP.getRemainTransactions(activity, listener);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds Purchase objects from the JSON that Unity sends and asks IAP to consume them; the
	 * reply carries only code and msg.
	 */
	public void consumeItems(final Activity activity, final String listString, final String objectName, final String callback) {

		try {			
			OnConsumeItemsListener listener = new OnConsumeItemsListener() {
				
				@Override
				public void onConsumeItems(IAPResult result) {
					JSONObject json = new JSONObject();
					int code = result.getResponse();
					String msg = result.getMessage();
					
					try {
						json.put(RES_CODE, code);
						json.put(RES_MSG, msg);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					IAP.logIAP(TAG, "Android sendmessage : " + json.toString());
					UnityPlayer.UnitySendMessage(objectName, callback, json.toString());
				}
			};
			
			// listString must be a JSON array of objects, each accepted by the PurchaseImpl
			// constructor; if parsing fails, the exception is caught below before IAP.consumeItems
			// runs and no callback is sent. "[]" passes an empty list.
			JSONArray jsonArray = new JSONArray(listString);
			
			List<Purchase> purchaseList = new ArrayList<Purchase>();
			
			for( int i = 0; i < jsonArray.length(); i++ ) {
				JSONObject purchaseObj = jsonArray.getJSONObject(i);
				PurchaseImpl item = new PurchaseImpl(purchaseObj);
				
				purchaseList.add(item);
			}
		
			IAP.consumeItems(activity, purchaseList, listener);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
