package net.zalvovan.m.billing.raven.impl;

import net.zalvovan.m.billing.raven.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the stores report it and DataManager keeps it. Its JSON uses the field names of
 * NativeIAP's reply.
 */
public class PurchaseImpl implements Purchase {

	private static final String KEY_STORE_TYPE = "storeType";
	private static final String KEY_APPID = "applicationId";
	private static final String KEY_ITEMID = "itemId";
	private static final String KEY_TRANACTIONID = "transactionId";
	private static final String KEY_TRANACTIONID_ONMARKET = "marketTID";
	private static final String KEY_CURRENCY_CODE_ONMARKET = "currencyCodeOnMarket";
	private static final String KEY_AMOUNT_MICROS_ONMARKET = "amountMicrosOnMarket";
	private static final String KEY_SIGNATURE = "signature";
	private static final String KEY_PURCHASEDATA = "purchaseData";
	private static final String KEY_RECEIPT = "receiptData";

	private String storeType;
	private String applicationId;
	private long transactionId;
	private String productId;
	private String transactionIdOnMarket;
	private String currencyCodeOnMarket = "";
	private String amountMicrosOnMarket = "";
	private String purchaseData = "";
	private String signature = "";
	private String receipt = "";

	public PurchaseImpl(JSONObject jo) throws JSONException {
		storeType = jo.optString(KEY_STORE_TYPE);
		applicationId = jo.optString(KEY_APPID);
		transactionId = jo.getLong(KEY_TRANACTIONID);
		productId = jo.optString(KEY_ITEMID);
		transactionIdOnMarket = jo.optString(KEY_TRANACTIONID_ONMARKET);
		currencyCodeOnMarket = jo.optString(KEY_CURRENCY_CODE_ONMARKET);
		amountMicrosOnMarket = jo.optString(KEY_AMOUNT_MICROS_ONMARKET);
		purchaseData = jo.optString(KEY_PURCHASEDATA);
		signature = jo.optString(KEY_SIGNATURE);
		receipt = jo.optString(KEY_RECEIPT);
	}

	public PurchaseImpl(String storeType, String applicationId, long transactionId, String productId, String transactionIdOnMarket) {
		this.storeType = storeType;
		this.applicationId = applicationId;
		this.transactionId = transactionId;
		this.productId = productId;
		this.transactionIdOnMarket = transactionIdOnMarket;
	}

	/**
	 * The signature also stands as the receipt, for the stores that give no other.
	 */
	public PurchaseImpl(String storeType, String applicationId, long transactionId, String productId, String transactionIdOnMarket,
			String purchaseData, String signature) {
		this(storeType, applicationId, transactionId, productId, transactionIdOnMarket);
		this.purchaseData = purchaseData;
		this.signature = signature;
		this.receipt = signature;
	}

	public static JSONObject getJSONObject(Purchase purchase) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put(KEY_STORE_TYPE, purchase.getStoreType());
		jo.put(KEY_APPID, purchase.getApplicationId());
		jo.put(KEY_TRANACTIONID, purchase.getTransactionId());
		jo.put(KEY_ITEMID, purchase.getProductId());
		jo.put(KEY_TRANACTIONID_ONMARKET, purchase.getTransactionIdOnMarket());
		jo.put(KEY_CURRENCY_CODE_ONMARKET, purchase.getCurrencyCodeOnMarket());
		jo.put(KEY_AMOUNT_MICROS_ONMARKET, purchase.getAmountMicrosOnMarket());
		jo.put(KEY_PURCHASEDATA, purchase.getPurchaseData());
		jo.put(KEY_SIGNATURE, purchase.getSignature());
		jo.put(KEY_RECEIPT, purchase.getReceipt());
		return jo;
	}

	@Override
	public String getStoreType() {
		return storeType;
	}

	@Override
	public String getApplicationId() {
		return applicationId;
	}

	@Override
	public long getTransactionId() {
		return transactionId;
	}

	@Override
	public String getProductId() {
		return productId;
	}

	@Override
	public String getItemId() {
		return productId;
	}

	@Override
	public String getTransactionIdOnMarket() {
		return transactionIdOnMarket;
	}

	@Override
	public String getCurrencyCodeOnMarket() {
		return currencyCodeOnMarket;
	}

	@Override
	public String getAmountMicrosOnMarket() {
		return amountMicrosOnMarket;
	}

	@Override
	public String getPurchaseData() {
		return purchaseData;
	}

	@Override
	public String getSignature() {
		return signature;
	}

	@Override
	public String getReceipt() {
		return receipt;
	}

	@Override
	public String toJSONString() {
		try {
			return getJSONObject(this).toString();
		} catch (JSONException e) {
			return "";
		}
	}
}
