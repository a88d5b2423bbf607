package net.zalvovan.m.billing.raven.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The item information a game passes to IAP.purchase as JSON. Its keys are the ones the payment
 * pages take (see pluto's ProtocolInformation); each store reads its own set through an inner class.
 */
public class ItemInfomation {

	private static final String KEY_PRODUCT_ID = "ProductNo";
	private static final String KEY_PLATFORM_CD = "PlatformCD";
	private static final String KEY_PLATFORM_ID = "PlatformID";
	private static final String KEY_ACCOUNT_SEQ = "AccountCValue";
	private static final String KEY_NATION = "Nation";
	private static final String KEY_LANGUAGE = "Language";
	private static final String KEY_STATE_CD = "StateCD";
	private static final String KEY_LANDSCAPE = "Landscape";
	private static final String KEY_FLASHBACK = "Flashback";
	private static final String KEY_INIT_URL = "InitUrl";
	private static final String KEY_BASE_URL = "BaseUrl";
	private static final String KEY_SUCC_URL = "SuccUrl";
	private static final String KEY_ERROR_URL = "ErrorUrl";
	private static final String KEY_USER_NO = "UserNo";
	private static final String KEY_METHOD = "Method";
	private static final String KEY_AMOUNT = "Amount";
	private static final String KEY_ACCESS_TOKEN = "AccessToken";
	private static final String KEY_CURRENCY_CODE = "CurrencyCode";

	JSONObject jo;

	public ItemInfomation() {
		jo = new JSONObject();
	}

	public ItemInfomation(String json) throws JSONException {
		jo = new JSONObject(json);
	}

	public String getProductId() {
		return jo.optString(KEY_PRODUCT_ID);
	}

	/**
	 * MarbleStore (pluto) payment.
	 */
	public class MSPay extends ItemInfomation {

		public MSPay(String json) throws JSONException {
			super(json);
		}

		public String getPlatformCode() {
			return jo.optString(KEY_PLATFORM_CD);
		}

		public String getPlatformId() {
			return jo.optString(KEY_PLATFORM_ID);
		}

		public String getNationCode() {
			return jo.optString(KEY_NATION);
		}

		public String getLanguageCode() {
			return jo.optString(KEY_LANGUAGE);
		}

		public String getStateCode() {
			return jo.optString(KEY_STATE_CD);
		}

		public boolean isLandscape() {
			return jo.optBoolean(KEY_LANDSCAPE);
		}

		public boolean isFlashback() {
			return jo.optBoolean(KEY_FLASHBACK);
		}
	}

	/**
	 * NMPay (neptune) payment.
	 */
	public class NMPay extends ItemInfomation {

		public NMPay(String json) throws JSONException {
			super(json);
		}

		public String getLocale() {
			return jo.optString(KEY_NATION);
		}

		public String getAccountSeq() {
			return jo.optString(KEY_ACCOUNT_SEQ);
		}

		public String getChannelSiteCode() {
			return jo.optString(KEY_PLATFORM_CD);
		}

		public String getChannelSiteId() {
			return jo.optString(KEY_PLATFORM_ID);
		}

		public boolean isLandscape() {
			return jo.optBoolean(KEY_LANDSCAPE);
		}

		public boolean isFlashback() {
			return jo.optBoolean(KEY_FLASHBACK);
		}
	}

	/**
	 * TrueMoney web payment.
	 */
	public class TMoney extends ItemInfomation {

		public TMoney(String json) throws JSONException {
			super(json);
		}

		public String getBaseUrl() {
			return jo.optString(KEY_BASE_URL);
		}

		public String getSuccUrl() {
			return jo.optString(KEY_SUCC_URL);
		}

		public String getErrorUrl() {
			return jo.optString(KEY_ERROR_URL);
		}

		public boolean isLandscape() {
			return jo.optBoolean(KEY_LANDSCAPE);
		}

		public String getUserNo() {
			return jo.optString(KEY_USER_NO);
		}

		public String getMethod() {
			return jo.optString(KEY_METHOD);
		}

		public void setAmount(String amount) throws JSONException {
			jo.put(KEY_AMOUNT, amount);
		}

		public String toJSONString() {
			return jo.toString();
		}
	}

	/**
	 * FET web payment.
	 */
	public class FET extends ItemInfomation {

		public FET(String json) throws JSONException {
			super(json);
		}

		public String getInitUrl() {
			return jo.optString(KEY_INIT_URL);
		}

		public String getBaseUrl() {
			return jo.optString(KEY_BASE_URL);
		}

		public String getSuccUrl() {
			return jo.optString(KEY_SUCC_URL);
		}

		public String getErrorUrl() {
			return jo.optString(KEY_ERROR_URL);
		}

		public boolean isLandscape() {
			return jo.optBoolean(KEY_LANDSCAPE);
		}

		public String getAccessToken() {
			return jo.optString(KEY_ACCESS_TOKEN);
		}
	}

	/**
	 * MOL wallet payment.
	 */
	public class MOLWallet extends ItemInfomation {

		public MOLWallet(String json) throws JSONException {
			super(json);
		}

		public String getAccessToken() {
			return jo.optString(KEY_ACCESS_TOKEN);
		}

		public String getAmount() {
			return jo.optString(KEY_AMOUNT);
		}

		public String getCurrencyCode() {
			return jo.optString(KEY_CURRENCY_CODE);
		}

		public String getUserNo() {
			return jo.optString(KEY_USER_NO);
		}
	}
}
