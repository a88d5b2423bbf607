/*
 * Holds the request parameters for one billing call and converts them between a JSON string and
 * the two outgoing forms. The JSON constructor fills the fields from the caller's keys, and the
 * setters adjust them afterwards. toJSONString then writes a JSON string and toMapData writes a
 * string map. The two outputs share most keys, but only the map carries state, device model, build
 * version and app version. Several accessor pairs (nation/locale, channelSite/platform) read and
 * write the same field, so either name changes the same value.
 */
package net.zalvovan.m.billing.pluto.protocol;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 통신에 사용되는 정보.
 * 
 */
public class ProtocolInformation {
	private String applicationId;
	/**
	 * Starts as an empty string, and the JSON constructor keeps that value when the "StoreCD" key
	 * is absent.
	 */
	private String storeCd = "";
	private String productId;

	private String channelSiteCd;
	private String channelSiteId;
	private String accountSeq;
	
	/**
	 * These start empty rather than null. Apart from userId, which neither output includes,
	 * toMapData sends "" for any of them never set.
	 */
	private String userId = "";
	private String nation = "";
	private String language = "";
	private String stateCd = "";
	private String device = "";
	private String appVersion;
	/**
	 * Primitive fields default to 0, so toMapData sends "0" for buildVersion and, when unset, "0"
	 * for transactionId.
	 */
	private int buildVersion;
	private long transactionId;
	private boolean isLandscape = false;
	private boolean isFlashback = false;
	private String extra;
	
	public ProtocolInformation() {
		super();
	}

	/**
	 * JSON 문자열로부터 통신 정보를 생성한다.
	 */
	public ProtocolInformation(long transactionId, String jsonParameter) throws JSONException {
		// Only parsing can throw here; every later read uses opt* accessors, which fall back to a
		// default for missing keys.
		JSONObject jo = new JSONObject(jsonParameter);
		// optString gives "" for a missing key, so the application id, product id and the three
		// platform/account fields become empty strings rather than null.
		setApplicationId(jo.optString("AppID"));
		setProductId(jo.optString("ProductNo"));
		setTransactionId(transactionId);
				
		setChannelSiteCd(jo.optString("PlatformCD"));
		setChannelSiteId(jo.optString("PlatformID"));
		setAccountSeq(jo.optString("AccountCValue"));
		
		if (jo.has("StoreCD"))
			setStoreCd(jo.optString("StoreCD"));
		// Both branches assign nation: the present case copies the value, and the absent case
		// stores optString's "" default.
		if (jo.has("Nation"))
			setLocale(jo.optString("Nation"));
		else
			setNation(jo.optString("Nation"));
		
		if (jo.has("Language"))
			setLanguage(jo.optString("Language"));
		
		if (jo.has("Landscape"))
			setLandscape(jo.optBoolean("Landscape"));
		
		if (jo.has("Flashback"))
			setFlashback(jo.optBoolean("Flashback"));
		
		// Without an "Extra" key the field stays null, which toJSONString leaves out and toMapData
		// stores as a null value.
		if (jo.has("Extra"))
			setExtra(jo.optString("Extra"));
	}

	public String getAccountSeq() {
		return accountSeq;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public int getBuildVersion() {
		return buildVersion;
	}

	public String getChannelSiteCd() {
		return channelSiteCd;
	}
	
	public String getChannelSiteId() {
		return channelSiteId;
	}

	/**
	 * 구매한 기기 종류.
	 * @return String
	 */
	public String getDevice() {
		return device;
	}
	
	public String getExtra() {
		return extra;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * Reads the same field as getNation, and setLocale and setNation both overwrite it.
	 */
	public String getLocale() {
		return nation;
	}

	public String getNation() {
		return nation;
	}

	/**
	 * Alias of getChannelSiteCd; getPlatormId likewise returns channelSiteId.
	 */
	public String getPlatformCd() {
		return channelSiteCd;
	}
	
	public String getPlatormId() {
		return channelSiteId;
	}

	public String getProductId() {
		return productId;
	}
	
	public String getStateCd() {
		return stateCd;
	}

	public String getStoreCd() {
		return storeCd;
	}

	public long getTransactionId() {
		return transactionId;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isFlashback() {
		return isFlashback;
	}

	public boolean isLandscape() {
		return isLandscape;
	}

	public void setAccountSeq(String accountSeq) {
		this.accountSeq = accountSeq;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	
	public void setBuildVersion(int buildVersion) {
		this.buildVersion = buildVersion;
	}

	public void setChannelSiteCd(String channelSiteCd) {
		this.channelSiteCd = channelSiteCd;
	}
	
	public void setChannelSiteId(String channelSiteId) {
		this.channelSiteId = channelSiteId;
	}
	
	/**
	 * 구매할 기기 종류.
	 * @param device String
	 */
	public void setDevice(String device) {
		this.device = device;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	public void setFlashback(boolean isFlashback) {
		this.isFlashback = isFlashback;
	}

	public void setLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}
	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLocale(String locale) {
		this.nation = locale;
	}
	
	public void setNation(String nation) {
		this.nation = nation;
	}
	
	public void setPlatformCd(String channelSiteCd) {
		this.channelSiteCd = channelSiteCd;
	}
	
	public void setPlatformId(String channelSiteId) {
		this.channelSiteId = channelSiteId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setStateCd(String stateCd) {
		this.stateCd = stateCd;
	}
	
	public void setStoreCd(String storeCd) {
		this.storeCd = storeCd;
	}

	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * Writes the JSON-constructor keys plus "GameTID", so feeding the result back in with the same
	 * transaction id restores those fields. With org.json, putting a null value removes the key,
	 * so null fields such as extra are left out instead of written as null.
	 */
	public String toJSONString() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("AppID", applicationId);
		jo.put("StoreCD", storeCd);
		jo.put("ProductNo", productId);
		
		jo.put("GameTID", transactionId);
		
		jo.put("PlatformCD", channelSiteCd);
		jo.put("PlatformID", channelSiteId);
		jo.put("AccountCValue", accountSeq);

		jo.put("Nation", nation);
		jo.put("Language", language);
		
		jo.put("Landscape", isLandscape);
		jo.put("Flashback", isFlashback);
		
		jo.put("Extra", extra);
		
		return jo.toString();
	}

	/**
	 * Builds a flat string map with numbers turned into decimal text, for example transactionId 42
	 * becoming "42". Null fields are kept as null values, which HashMap permits.
	 */
	public HashMap<String, String> toMapData() {
		HashMap<String, String>map = new HashMap<String, String>();
		map.put("AppID", applicationId);
		map.put("StoreCD", storeCd);
		map.put("ProductNo", productId);

		map.put("GameTID", Long.toString(transactionId));
		
		map.put("PlatformCD", channelSiteCd);
		map.put("PlatformID", channelSiteId);
		map.put("AccountCValue", accountSeq);
		
		map.put("Nation", nation);
		map.put("Language", language);
		map.put("StateCD", stateCd);
		map.put("DeviceModel", device);
		map.put("BuildVersion", Integer.toString(buildVersion));
		map.put("AppVersion", appVersion);
		
		map.put("Extra", extra);
		
		return map;
	}
}
