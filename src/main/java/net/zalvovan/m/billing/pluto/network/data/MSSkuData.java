/*
 * Reads one product record out of JSON, copying each known upper-case key into its field only when
 * the key is present, so missing keys leave strings null, the price 0.0 and the row count 0. Both
 * constructors apply the same mapping, one to an already parsed JSONObject and one after parsing a
 * string; a present key whose value cannot be converted makes the getter throw JSONException,
 * which aborts construction.
 */
package net.zalvovan.m.billing.pluto.network.data;

import org.json.JSONException;
import org.json.JSONObject;

public class MSSkuData {

	private double amount = 0.0;
	private String currencyCd;
	private String currencySymbol;
  private String chargeType;
  private String nationCd;
  private String langCd;
	private String productId;
	private String dispName;
	private String dispNote;
	private int rowCount = 0;
	
	public MSSkuData(JSONObject json) throws JSONException {

		if( json.has("TOTALROWS") ) {
  		// getInt truncates a fractional number, so 3.7 gives 3; a numeric string such as "3" is
  		// also accepted.
  		rowCount = json.getInt("TOTALROWS");
    }
		if( json.has("CP_SUPPLY_PRODUCT_NO") ) {
  		// getString returns the text of a non-string value, so a numeric product number becomes a
  		// string such as "1001".
  		productId = json.getString("CP_SUPPLY_PRODUCT_NO");
    }
		if( json.has("PRODUCT_PRICE") ) {
  		// getDouble also parses a numeric string, e.g. "1200" gives 1200.0.
  		amount = json.getDouble("PRODUCT_PRICE");
    }
		if( json.has("CURRENCY_CD") ) {
  		currencyCd = json.getString("CURRENCY_CD");
    }
		if( json.has("CURRENCY_SYMBOL") ) {
      currencySymbol = json.getString("CURRENCY_SYMBOL");
    }
    if( json.has("CHARGE_TYPE_CD") ) {
    	chargeType = json.getString("CHARGE_TYPE_CD");
    }
    if( json.has("NATION_CD") ) {
    	nationCd = json.getString("NATION_CD");
    }
    if( json.has("LANGUAGE_CD") ) {
    	langCd = json.getString("LANGUAGE_CD");
    }
		if( json.has("PRODUCT_DISP_NAME") ) {
  		dispName = json.getString("PRODUCT_DISP_NAME");
    }
		if( json.has("PRODUCT_DISP_NOTE") ) {
  		dispNote = json.getString("PRODUCT_DISP_NOTE");
    }
	}

  /**
   * Repeats the other constructor's parsing instead of delegating to it, so a change to the key
   * mapping must be made in both.
   */
  public MSSkuData(String jsonStr) throws JSONException {
    JSONObject json = new JSONObject(jsonStr);

		if( json.has("TOTALROWS") ) {
  		rowCount = json.getInt("TOTALROWS");
    }
    if( json.has("CP_SUPPLY_PRODUCT_NO") ) {
      productId = json.getString("CP_SUPPLY_PRODUCT_NO");
    }
    if( json.has("PRODUCT_PRICE") ) {
      amount = json.getDouble("PRODUCT_PRICE");
    }
    if( json.has("CURRENCY_CD") ) {
      currencyCd = json.getString("CURRENCY_CD");
    }
    if( json.has("CURRENCY_SYMBOL") ) {
      currencySymbol = json.getString("CURRENCY_SYMBOL");
    }
    if( json.has("CHARGE_TYPE_CD") ) {
      chargeType = json.getString("CHARGE_TYPE_CD");
    }
    if( json.has("NATION_CD") ) {
      nationCd = json.getString("NATION_CD");
    }
    if( json.has("LANGUAGE_CD") ) {
      langCd = json.getString("LANGUAGE_CD");
    }
    if( json.has("PRODUCT_DISP_NAME") ) {
      dispName = json.getString("PRODUCT_DISP_NAME");
    }
    if( json.has("PRODUCT_DISP_NOTE") ) {
      dispNote = json.getString("PRODUCT_DISP_NOTE");
    }
  }
	
	public double getAmount() {
		return amount;
	}
	
	public String getChargeType() {
		return chargeType;
	}
	
	public String getCurrencyCd() {
		return currencyCd;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}	

	public String getDispName() {
		return dispName;
	}

	public String getDispNote() {
		return dispNote;
	}

	public String getLangCd() {
		return langCd;
	}

	public String getNationCd() {
		return nationCd;
	}
	
	public String getProductId() {
		return productId;
	}

	/**
	 * Returns the TOTALROWS value from the JSON, not a count of records parsed here.
	 */
	public int getTotRow() {
		return rowCount;
	}
}
