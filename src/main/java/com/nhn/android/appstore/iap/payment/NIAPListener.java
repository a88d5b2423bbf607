/*
 * Callback contract for in-app purchase results: each method receives one result object for a
 * product info, payment sequence, receipt, license, completion, error or cancellation event.
 */
package com.nhn.android.appstore.iap.payment;

import com.nhn.android.appstore.iap.b.Response2;

/**
 * NIAPListener 클라이언트 대응시 필요한 작업들 정의
 */
public interface NIAPListener
{
    void onReceivedProductInfos(Response2 result);
    void onReceivedPaymentSeq(Response2 result);
    void onReceivedReceipt(Response2 result);
    void onReceivedLicenses(Response2 result);
    void onPaymentCompleted(Response2 result);
    void onError(Response2 result);
    void onPaymentCanceled(Response2 result);
}
