/*
 * Holds the parameters of one billing request and converts them between JSON and a string map. The
 * JSON constructor fills the fields from a payload and takes the transaction id as a separate
 * argument. toJSONString writes the same keys back and adds the id as GameTID, while toMapData
 * turns every value into a string. buildVersion is never read from JSON; it is set only through
 * setBuildVersion and appears only in the map output.
 */
package net.zalvovan.m.billing.neptune.protocol;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolInformation {

    /**
     * Map key for buildVersion in toMapData; toJSONString does not write this key.
     */
    public static final String BUILD_VERSION = "BuildVersion";

    private String applicationId;
    private String productId;
    private long transactionId;
    private String channelSiteCd;
    private String channelSiteId;
    private String accountSeq;
    private String locale;
    private String extra;

    /**
     * Stays 0 unless setBuildVersion is called, since neither constructor sets it.
     */
    private int buildVersion;

    private boolean isLandscape = false;
    private boolean isFlashback = false;


    public ProtocolInformation() {}

    /**
     * Throws JSONException when jsonData is not a JSON object. optString gives an empty string for
     * an absent key, so a missing string field becomes "" rather than null. The JSON key
     * ItemNumber fills productId.
     */
    public ProtocolInformation(long transactionId, String jsonData) throws JSONException {
        JSONObject jobj = new JSONObject(jsonData);


        setApplicationId(jobj.optString("ApplicationId"));
        setProductId(jobj.optString("ItemNumber"));
        setTransactionId(transactionId);
        setChannelSiteCd(jobj.optString("ChannelSiteCode"));
        setChannelSiteId(jobj.optString("ChannelSiteID"));
        setAccountSeq(jobj.optString("AccountSeq"));
        setLocale(jobj.optString("Locale"));
        // Landscape, Flashback and Extra are set only when the key is present, so absent keys
        // leave them at false, false and null.
        if (jobj.has("Landscape")) {
            setLandscape(jobj.optBoolean("Landscape"));
        }
        if (jobj.has("Flashback")) {
            setFlashback(jobj.optBoolean("Flashback"));
        }
        if (jobj.has("Extra")) {
            setExtra(jobj.optString("Extra"));
        }
    }

    public String getAccountSeq() {
        return accountSeq;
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

    public String getExtra () {
        return extra;
    }

    public String getLocale() {
        return locale;
    }

    public String getProductId() {
        return productId;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public boolean isFlashback () {
        return isFlashback;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setAccountSeq(String accountSeq) {
        this.accountSeq = accountSeq;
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

    public void setExtra (String extra) {
        this.extra = extra;
    }

    public void setFlashback (boolean isFlashback) {
        this.isFlashback = isFlashback;
    }

    public void setLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * JSONObject.put with a null value removes the key, so null fields are left out; with extra
     * unset, the output has no Extra key. Landscape and Flashback are always written, and
     * BuildVersion never is.
     */
    public String toJSONString() throws JSONException {
        JSONObject jobj = new JSONObject();
        jobj.put("ApplicationId", applicationId);
        jobj.put("ItemNumber", productId);
        jobj.put("GameTID", transactionId);
        jobj.put("ChannelSiteCode", channelSiteCd);
        jobj.put("ChannelSiteID", channelSiteId);
        jobj.put("AccountSeq", accountSeq);
        jobj.put("Locale", locale);
        jobj.put("Landscape", isLandscape);
        jobj.put("Flashback", isFlashback);
        jobj.put("Extra", extra);

        return jobj.toString();
    }

    /**
     * Unlike toJSONString, this keeps null fields as null map values, leaves out Landscape and
     * Flashback, and includes BuildVersion. For example, a transactionId of 42 with buildVersion
     * unset gives "42" under GameTID and "0" under BuildVersion.
     */
    public HashMap <String, String> toMapData() {
        HashMap <String, String> mapData = new HashMap <String, String>();
        mapData.put("ApplicationId", applicationId);
        mapData.put("ItemNumber", productId);
        mapData.put("GameTID", Long.toString(transactionId));
        mapData.put("ChannelSiteCode", channelSiteCd);
        mapData.put("ChannelSiteID", channelSiteId);
        mapData.put("AccountSeq", accountSeq);
        mapData.put("Locale", locale);
        mapData.put(ProtocolInformation.BUILD_VERSION, Integer.toString(this.buildVersion));
        mapData.put("Extra", extra);

        return mapData;
    }
}
