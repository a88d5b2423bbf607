package net.zalvovan.m.billing.pluto.refer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 구매 정보를 나타낸다.
 */
public class NMIAPPurchase implements NMPurchase {
	
	private static final String KEY_ITEMID					= "productId";
	private static final String KEY_REAL_AMOUNT				= "realAmount";
	private static final String KEY_SIGNATURE				= "signature";
	private static final String KEY_TRANACTIONID			= "transactionId";
	private static final String KEY_TRANACTIONID_ONMARKET	= "transactionIdOnMarket";
	
	long transactionId;
	String productId;
	double realAmount;
	String transactionIdOnMarket;
	String signature;
	
	public NMIAPPurchase() {}
	
	public NMIAPPurchase(long transactionId, String productId, double realAmount, String transactionIdOnMarket, String signature) {
		this.transactionId = transactionId;
		this.productId = productId;
		this.realAmount = realAmount;
		this.transactionIdOnMarket = transactionIdOnMarket;
		this.signature = signature;
	}
	
	/**
	 * Reads the keys in order. If a required key is missing or has the wrong type, the exception
	 * is swallowed. Fields read before it keep their values and the rest stay at their defaults (0
	 * or null). The signature is optional and becomes "" when absent.
	 */
	public NMIAPPurchase(JSONObject jo) {
		try {
			transactionId = jo.getLong(KEY_TRANACTIONID);
			productId = jo.getString(KEY_ITEMID);
			realAmount = jo.getDouble(KEY_REAL_AMOUNT);
			transactionIdOnMarket = jo.getString(KEY_TRANACTIONID_ONMARKET);
			signature = jo.optString(KEY_SIGNATURE);	
		} catch(JSONException e) {}
	}
	
	/**
	 * Writes the same keys the JSONObject constructor reads, so the output can be read back.
	 * Accepts any NMPurchase implementation.
	 */
	public static JSONObject getJSONObject(NMPurchase purchase) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put(KEY_TRANACTIONID, purchase.getTransactionId());
		jo.put(KEY_ITEMID, purchase.getProductId());
		jo.put(KEY_REAL_AMOUNT, purchase.getRealAmount());
		jo.put(KEY_TRANACTIONID_ONMARKET, purchase.getTransactionIdOnMarket());
		jo.put(KEY_SIGNATURE, purchase.getSignature());
		return jo;
	}
	
	/**
	 * 구매된 인앱 아이템 식별자를 반환한다.
	 * @return 구매된 인앱 아이템 식별자
	 */
	@Override
	public String getProductId() {
		return productId;
	}
	
	/**
	 * 구매에 사용된 실제 금액을 반환한다.
	 * @return 구매에 사용된 실제 금액
	 */
	@Override
	public double getRealAmount() {
		return realAmount;
	}
	
	/**
	 * 해당 구매에 해당하는 Signature 값을 반환한다.
	 * @return 서명 값
	 */
	@Override
	public String getSignature() {
		return signature;
	}
	
	/**
	 * 구매에 대한 TransactionID를 반환한다. 
	 * @return TransactionID
	 */
	@Override
	public long getTransactionId() {
		return transactionId;
	}
	
	/**
	 * 구매가 성공한 TransactionID값 (스토어 제공)을 반환한다.
	 * @return 구매가 성공한 TransactionID값 (스토어 제공)
	 */
	@Override
	public String getTransactionIdOnMarket() {
		return transactionIdOnMarket;
	}	
}
