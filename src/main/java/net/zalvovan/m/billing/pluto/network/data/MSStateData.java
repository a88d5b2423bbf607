/*
 * Holds a status response: the string constructor parses JSON keys into fields and then normalizes
 * the result code and tester flag, and the copy constructor duplicates another instance field by
 * field.
 */
package net.zalvovan.m.billing.pluto.network.data;

import org.json.JSONException;
import org.json.JSONObject;

public class MSStateData {

	/**
	 * Stays 0 when resultCode is absent, which then takes the success branch at the end of
	 * parsing.
	 */
	private int resultCode = 0;
	private String resultMsg;
	
	private String appStatusCd;
	private String apkStatusCd;
	private String sellerCn;
	private String zoneCd;
	private String zoneFlag;
	private String billFlag;
	private String userCn;

	/**
	 * Copies every field, all of them Strings or ints; a null argument throws
	 * NullPointerException.
	 */
	public MSStateData(MSStateData stateData) {
		this.appStatusCd = stateData.appStatusCd;
		this.userCn = stateData.userCn;
		this.sellerCn = stateData.sellerCn;
		this.zoneCd = stateData.zoneCd;
		this.billFlag = stateData.billFlag;
		this.zoneFlag = stateData.zoneFlag;
		this.apkStatusCd = stateData.apkStatusCd;
		this.resultCode = stateData.resultCode;
		this.resultMsg = stateData.resultMsg;
	}

  /**
   * Several JSON keys differ from the field names, e.g. "cn" fills userCn and "sandBoxPayFlag"
   * fills billFlag.
   */
  public MSStateData(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);

		if( json.has("resultCode") ) {
			resultCode = json.getInt("resultCode");
		}

		if( json.has("resultMessage") ) {
		    resultMsg = json.getString("resultMessage");
		}

		if( json.has("appStatusCde") ) {
			appStatusCd = json.getString("appStatusCde");
		}

		if( json.has("cn") ) {
			userCn = json.getString("cn");
		}

		if( json.has("sellerCn") ) {
			sellerCn = json.getString("sellerCn");
		}

    if( json.has("zoneCd") ) {
    	zoneCd = json.getString("zoneCd");
    }

    if( json.has("sandBoxPayFlag") ) {
    	billFlag = json.getString("sandBoxPayFlag");
    }

		if( json.has("zoneTesterFlag") ) {
			zoneFlag = json.getString("zoneTesterFlag");
		}

    if( json.has("apkStatusCde") ) {
    	apkStatusCd = json.getString("apkStatusCde");
    }


		// Result 0 forces zoneFlag to "Y" over any parsed zoneTesterFlag; result 2 becomes 0
		// without touching zoneFlag, so callers see 0 but keep the parsed flag, or null if it was
		// absent.
		if( resultCode == 0 ) {
			zoneFlag = "Y";
		}
		else if( resultCode == 2 ) {
			resultCode = 0;
		}
	}

	public String getApkStatusCd() {
		return apkStatusCd;
	}

	public String getAppStatusCd() {
		return appStatusCd;
	}

	public String getBillFlag() {
		return billFlag;
	}

	public int getResultCode() {
		return resultCode;
	}
	
	public String getResultMsg() {
		return resultMsg;
	}

	public String getSellerCn() {
		return sellerCn;
	}

	public String getUserCn() {
		return userCn;
	}

	public String getZoneCd() {
		return zoneCd;
	}

	public String getZoneFlag() {
		return zoneFlag;
	}
}
