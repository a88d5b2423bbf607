/*
 * Tracks payments locally as JSON records keyed by payment sequence and stored through
 * NiapLocalRepository. savePaymentSequence adds a READY record for a new sequence and then trims
 * the store to 20 records. markCompleted rewrites an existing record as COMPLETE with the purchase
 * result and signature. cancelLatestPurchase drops the highest-keyed record unless it is COMPLETE.
 * Every call uses the Context given at construction.
 */
package com.nhn.android.appstore.iap.payment.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * 결제 프로세스 로컬 처리 담당
 */
public final class LocalPurchasesProcessor {

    private Context context;

    public LocalPurchasesProcessor(Context context) {
        this.context = context;
    }

    /**
     * 결제 코드를 로컬 디비에 저장한다.
     * 
     * @param paymentSeq 결제 시퀀스
     * @param record 결제 행위 기록
     */
    private void savePurchase(String paymentSeq, PurchaseRecord record) {
        // Serializes the whole record, so a later save for the same sequence replaces the stored
        // JSON instead of merging fields.
        String recordJson = record.toJson();
        String savingDataLog = "[LocalPurchasesProcessor] saving data : " + recordJson;
        NiapLocalRepository.getInstance();
        String savingResultLog = "[LocalPurchasesProcessor] saving result : "
                + NiapLocalRepository.putPurchase(context, paymentSeq, recordJson);
    }

    /**
     * 최신 20개를 제외한 이전 결제기록을 디비에서 삭제한다
     */
    private void trimOldPurchases() {
        NiapLocalRepository.getInstance();
        TreeMap<String, String> allPurchases = NiapLocalRepository.getAllPurchases(context);
        String currentSizeLog = "[LocalPurchasesProcessor] current size : " + allPurchases.size();

        // Only the newest 20 by key are kept. With 23 records, sizeToRemove is 3, so the three
        // lowest keys in String order are polled off the sorted copy and deleted, leaving 20. At
        // 20 or fewer nothing happens.
        if (allPurchases.size() > 20) {
            String resizingLog = "[LocalPurchasesProcessor] do resizing!! original size : " + allPurchases.size();
            int sizeToRemove = allPurchases.size() - 20;
            for (int i = 0; i < sizeToRemove; i++) {
                // pollFirstEntry also removes the entry from the local copy, so each loop step
                // reaches the next lowest key.
                Map.Entry<String, String> lowestEntry = allPurchases.pollFirstEntry();
                String paymentSeq = lowestEntry.getKey();
                String removeLog = "[LocalPurchasesProcessor] remove purchase : " + paymentSeq;
                NiapLocalRepository.getInstance();
                String removeResultLog = "[LocalPurchasesProcessor] removePurchase result : "
                        + NiapLocalRepository.removePurchase(context, paymentSeq);
            }

            String resizedLog = "[LocalPurchasesProcessor] after resized : " + allPurchases.size();

            return;
        }
    }

    /**
     * 가장 최신의 결제정보가 진행되지 않았을 경우 디비에서 삭제한다.
     */
    public final void cancelLatestPurchase() {
        NiapLocalRepository.getInstance();
        TreeMap<String, String> allPurchases = NiapLocalRepository.getAllPurchases(context);
        // The latest sequence is the highest key in String order; polling only changes the local
        // copy, not the store.
        Map.Entry<String, String> entry = allPurchases.pollLastEntry();

        String paymentSeq = entry.getKey();
        String recordJson = entry.getValue();
        String latestLog = "[LocalPurchasesProcessor] latest payment sequence : " + paymentSeq;

        // A COMPLETE record is kept, so a finished purchase result and signature are not discarded
        // here; any other status is removed.
        if (PurchaseRecord.parse(recordJson).getStatus() == PurchaseStatus.COMPLETE) {
            Log.w("NIAP", "[LocalPurchasesProcessor] status was already completed. skip cancel process..");
        } else {
            NiapLocalRepository.getInstance();
            String cancelResultLog = "[LocalPurchasesProcessor] cancelLatestPurchase result : "
                    + NiapLocalRepository.removePurchase(context, paymentSeq);
        }
    }

    /**
     * 결제 시퀀스를 저장한다.
     */
    public final void savePaymentSequence(String paymentSeq) {
        String saveLog = "[LocalPurchasesProcessor] save new payment sequence : " + paymentSeq;
        // Null or empty sequences are rejected before any lookup.
        if (TextUtils.isEmpty(paymentSeq)) {
            Log.e("NIAP", "[LocalPurchasesProcessor] save new purchase has error occured! empty payment seq : " + paymentSeq);
            return;
        }

        // 총 20건의 최신건까지만 유지하고 이전 내용은 지운다.
        NiapLocalRepository.getInstance();
        String existsSeq = NiapLocalRepository.getPurchase(context, paymentSeq);
        // An existing sequence is left untouched, so calling this twice never resets a COMPLETE
        // record back to READY.
        if (!TextUtils.isEmpty(existsSeq)) {
            Log.w("NIAP", "[LocalPurchasesProcessor] it has already got payment sequence! sequence : " + paymentSeq);
            return;
        }
        savePurchase(paymentSeq, PurchaseRecord.create(PurchaseStatus.READY));
        // Trimming runs after the insert, so the new record counts toward the limit of 20.
        trimOldPurchases();
    }

    /**
     * 결제 시퀀스의 결제 진행 상태를 갱신한다.
     */
    public final void markCompleted(String paymentSeq, String purchaseResult, String signature) {
        String markLog = "[LocalPurchasesProcessor] mark completed : " + paymentSeq + ", purchaseResult : " + purchaseResult;
        NiapLocalRepository.getInstance();
        String recordJson = NiapLocalRepository.getPurchase(context, paymentSeq);
        PurchaseRecord record = null;
        if (TextUtils.isEmpty(recordJson)) {
            Log.w("NIAP", "[LocalPurchasesProcessor] payment sequence is not exists : " + paymentSeq);
        } else {
            record = PurchaseRecord.parse(recordJson);
        }

        // Completion is only recorded for a sequence saved earlier; otherwise nothing is written.
        if (record == null) {
            Log.w("NIAP", "[LocalPurchasesProcessor] payment sequence is not exists, updating purchase result is failed : " + paymentSeq);
        } else {
            record.setStatus(PurchaseStatus.COMPLETE);
            record.setPurchaseResult(purchaseResult);
            record.setSignature(signature);
            savePurchase(paymentSeq, record);
        }
    }

}
