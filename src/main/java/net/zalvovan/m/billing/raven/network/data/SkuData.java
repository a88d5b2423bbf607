/*
 * Turns one product row of a JSON response into a read-only value object. The constructor copies
 * each known upper-case key into its field only when that key is present. Absent keys leave the
 * defaults, an empty string or a row count of 0. The getters return those fields unchanged.
 */
package net.zalvovan.m.billing.raven.network.data;

import org.json.JSONObject;

public class SkuData {
    /**
     * Row count taken from TOTALROWS. optInt yields 0 when that value cannot be read as a number.
     */
    private int rowCount =  0;
    private String productId =  "";
    private String marketProductId =  "";
    private String dispName =  "";
    private String dispNote =  "";
    private String pointCd =  "";
    private String point =  "";
    private String amount =  "";
    private String currencyCd =  "";
    private String currencySymbol =  "";
    private String appno = "";
    private String bindingProdcutId =  "";
    private String storeCd =  "";
    private String langCd =  "";

    /**
     * A null val throws NullPointerException at the first has call. optString also renders numbers
     * and booleans as text, so a numeric AMT of 1200 is stored as "1200".
     */
    public SkuData (JSONObject val) {
        if (val.has("TOTALROWS"))
            this.rowCount = val.optInt("TOTALROWS");

        // productId comes from CP_SUPPLY_BINDING_PRODUCT_NO, while bindingProdcutId further down
        // comes from BINDING_PRODUCT_NO. These are two distinct keys.
        if (val.has("CP_SUPPLY_BINDING_PRODUCT_NO"))
            this.productId = val.optString("CP_SUPPLY_BINDING_PRODUCT_NO");

        if (val.has("STORE_PRODUCT_NO"))
            this.marketProductId = val.optString("STORE_PRODUCT_NO");

        if (val.has("PRODUCT_NAME"))
            this.dispName = val.optString("PRODUCT_NAME");

        if (val.has("PRODUCT_NOTE"))
            this.dispNote = val.optString("PRODUCT_NOTE");

        if (val.has("POINT_UNIT_CD"))
            this.pointCd = val.optString("POINT_UNIT_CD");

        if (val.has("POINT"))
            this.point = val.optString("POINT");

        if (val.has("AMT"))
            this.amount = val.optString("AMT");

        if (val.has("CURRENCY_UNIT_CD"))
            this.currencyCd = val.optString("CURRENCY_UNIT_CD");

        if (val.has("CURRENCY_SYMBOL_CVALUE"))
            this.currencySymbol = val.optString("CURRENCY_SYMBOL_CVALUE");

        if (val.has("APP_NO"))
            this.appno = val.optString("APP_NO");

        if (val.has("BINDING_PRODUCT_NO"))
            this.bindingProdcutId = val.optString("BINDING_PRODUCT_NO");

        if (val.has("STORE_CD"))
            this.storeCd = val.optString("STORE_CD");

        if (val.has("LANGUAGE_CD"))
            this.langCd = val.optString("LANGUAGE_CD");
    }
    public String getAmount() {
        return amount;
    }
    public String getAppno() {
        return appno;
    }
    public String getBindingProdcutId() {
        return bindingProdcutId;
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
    public String getMarketProductId() {
        return marketProductId;
    }
    public String getPoint() {
        return point;
    }
    public String getPointCd() {
        return pointCd;
    }
    public String getProductId() {
        return productId;
    }
    public String getStoreCd() {
        return storeCd;
    }
    /**
     * Returns the TOTALROWS value, or 0 when that key was absent.
     */
    public int getTotRow() {return rowCount;}

}
