/*
 * Interface the purchase flow uses to report results; the listeners shown call OnResultPurchase
 * with apiCode, appId and order, and call OnError with a code and a message.
 */
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.message.ApiResult;

public interface ResultCallback {
	
    void OnResultPurchase(String apiCode,String order, String prize);
    void OnResultOLDAPI(String apiCode, String returnValue);
    void OnResultFileURL(String apiCode, String fileUrl);
    void OnResultAPI(String apiCode, ApiResult aResult);
    void OnError(String errorCode, String errorMessage);
    
}
