/*
 * Represents one completed store purchase and converts it to and from a JSONObject using the same
 * five keys. getJSONObject writes any NMPurchase in the form that the JSON constructor reads back.
 */
package net.zalvovan.m.billing.neptune.refer;

import org.json.JSONException;
import org.json.JSONObject;

public class NMIAPPurchase implements NMPurchase {

    long transactionId;
    String productId;
    double realAmount;
    String transactionIdOnMarket;
    String signature;

    private static final String KEY_TRANACTIONID = "transactionId";
    private static final String KEY_ITEMID = "productId";
    private static final String KEY_REAL_AMOUNT = "realAmount";
    private static final String KEY_TRANACTIONID_ONMARKET = "transactionIdOnMarket";
    private static final String KEY_SIGNATURE =  "signature";

    public NMIAPPurchase(){}

    /**
     * Reads the fields in order and stops without error at the first missing or wrongly typed
     * required key, leaving that field and all later ones at their defaults. For example, without
     * productId, realAmount stays 0.0 and transactionIdOnMarket stays null. Only signature is
     * optional; it becomes "" when absent.
     */
    public NMIAPPurchase (JSONObject obj) {
        try {
            transactionId = obj.getLong (KEY_TRANACTIONID);
            productId = obj.getString (KEY_ITEMID);
            realAmount = obj.getDouble (KEY_REAL_AMOUNT);
            transactionIdOnMarket = obj.getString (KEY_TRANACTIONID_ONMARKET);
            signature = obj.optString (KEY_SIGNATURE);
        } catch (JSONException e) {}
    }

    public NMIAPPurchase(long transactionId, String productId, double amount, String transactionIdOnMarket, String signature) {
        this.transactionId = transactionId;
        this.productId = productId;
        this.realAmount = amount;
        this.transactionIdOnMarket = transactionIdOnMarket;
        this.signature = signature;
    }

    /**
     * Static, so it can write any NMPurchase implementation. A null value is left out of the
     * object because put with null removes the key; read back, a missing signature becomes "".
     */
    static public JSONObject getJSONObject (NMPurchase purchase) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put (KEY_TRANACTIONID, purchase.getTransactionId());
        obj.put (KEY_ITEMID, purchase.getProductId());
        obj.put (KEY_REAL_AMOUNT, purchase.getRealAmount());
        obj.put (KEY_TRANACTIONID_ONMARKET, purchase.getTransactionIdOnMarket());
        obj.put (KEY_SIGNATURE, purchase.getSignature());
        return obj;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public double getRealAmount() {
        return realAmount;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public long getTransactionId() {
        return transactionId;
    }

    @Override
    public String getTransactionIdOnMarket() {
        return transactionIdOnMarket;
    }
}
