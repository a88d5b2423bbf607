/*
 * Holds one payment's status, purchase result and signature, and converts the record to and from a
 * JSON string for local storage. create starts a record with an empty result and signature. parse
 * rebuilds a record from stored JSON. The setters let a record be completed before it is
 * serialized again.
 */
package com.nhn.android.appstore.iap.payment.support;

import android.text.TextUtils;

import com.nhn.android.appstore.iap.util.SimpleJsonParser;

import org.json.JSONObject;

/**
 * 결제 기록 DTO for 디비
 *
 */
public final class PurchaseRecord {

    private PurchaseStatus status;
    private String purchaseResult;
    private String signature;

    private PurchaseRecord(PurchaseStatus status, String purchaseResult, String signature) {
        this.status = status;
        this.purchaseResult = purchaseResult;
        this.signature = signature;
    }

    public static PurchaseRecord create(PurchaseStatus status) {
        return new PurchaseRecord(status, "", "");
    }

    public static PurchaseRecord parse(String recordJson) {
        JSONObject jsonObject = SimpleJsonParser.parseJson(recordJson);
        String status = SimpleJsonParser.getString(jsonObject, "status");
        String purchaseResult = SimpleJsonParser.getString(jsonObject, "purchaseResult");
        String signature = SimpleJsonParser.getString(jsonObject, "signature");
        // valueOf requires the stored status to match a PurchaseStatus constant name exactly;
        // otherwise it throws IllegalArgumentException.
        return new PurchaseRecord(PurchaseStatus.valueOf(status), purchaseResult, signature);
    }

    public final String toJson() {
        JSONObject jsonObject = new JSONObject();
        // A null status is written as an empty string, and a null or empty result or signature
        // also becomes an empty string.
        SimpleJsonParser.putString(jsonObject, "status", (this.status == null ? "" : this.status.name()));
        SimpleJsonParser.putString(jsonObject, "purchaseResult",
                TextUtils.isEmpty(this.purchaseResult) ? "" : this.purchaseResult);
        SimpleJsonParser.putString(jsonObject, "signature", TextUtils.isEmpty(this.signature) ? "" : this.signature);
        return jsonObject.toString();
    }

    public final PurchaseStatus getStatus() {
        return status;
    }

    public final void setStatus(PurchaseStatus status) {
        this.status = status;
    }

    public final void setPurchaseResult(String purchaseResult) {
        this.purchaseResult = purchaseResult;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }
}
