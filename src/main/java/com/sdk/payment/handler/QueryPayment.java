/*
 * Queries the status of an earlier payment. The constructor builds the query from the base request
 * and the bundle, sets status 3 and sends the signed request at once through onStart. The reply
 * arrives in handleResponse, which leaves non-200 replies to the base class and checks the reply
 * signature with the secret key. It then maps the payment status code and sends the result to the
 * callback. No dialogs are shown, because status 3 makes the base class report failures directly.
 */
package com.sdk.payment.handler;

import android.content.Context;
import android.os.Bundle;

import com.android.network.h;
import com.b.payment.model.BaseRequest;
import com.b.payment.model.PaymentQuery;
import com.b.payment.model.PaymentStatus;
import com.util.support.DebugLog;
import com.util.support.SignUtil;

public final class QueryPayment extends PaymentHandler{
	private PaymentQuery queryParams;
	private PaymentStatus queryResponse;

	/**
	 * Picks between the two send calls in onStart.
	 */
	private boolean pollFlag = false;
	
    public QueryPayment(Context context, BaseRequest base, Bundle bundle, CallbackWrapper wrapper){
    	super(context, wrapper);
    	pollFlag = false;
    	
    	queryParams = new PaymentQuery(base, bundle);
    	queryParams.writeToBundle(error.toBundle());

        // Set before onStart so that every callback, including early failures there, carries the
        // query status.
        status = 3;
        onStart();
    }
    
	@Override
	public final void onStart(){
		super.onStart();
		// When this check fails, no request is sent and the caller gets A10004 immediately.
		if(PaymentQuery.isReady(context)){
			String params = SignUtil.sign(queryParams.buildParams(), queryParams.buildHeaders(), BaseRequest.getSecretKey());
			DebugLog.log("====QueryPayment====", "=== post String ==" + params);
			try {
				String url = new StringBuilder(getBaseUrl()).append("payments?").append(params).toString();
				h request = new h(context, url, this);
				if(pollFlag) request.b();
				else request.a();
				errorCode = 3;
			} catch (Exception e) {
				error.setResult("A10019", "The device unSupport." + e.getMessage());
				callback.onBack(status, error.toBundle());
			}
		}else{
			error.setResult("A10004", "network failed");
			callback.onBack(status, error.toBundle());
		}
	}
	
    public final boolean handleResponse(com.android.network.b response) {
		// Set before the base check; errorCode becomes 1 only after a verified 00 status.
		errorCode = 2;
		if (!super.handleResponse(response)) {
			DebugLog.log("====QueryPayment====", "=== response String ==" + response.statusCode + response.g);
			queryResponse = new PaymentStatus(response.g);
			// A reply whose signature does not match is reported as 40103 and not parsed further.
			if (SignUtil.verify(queryResponse.getParams(), BaseRequest.getSecretKey(), queryResponse.getSignature())) {
				/*
				 * Payment status code | description
				 * 00    | Success
				 * 01    | Pending/processing
				 * 02    | Failed/Expired
				 */
				if (checkStatusAndNotify(queryResponse.getPaymentStatusCode())) {
					error.setResult("A10000", "Congratulation! You have successful query. ");
					queryResponse.writeToBundle(error.toBundle());					
					errorCode = 1;
					callback.onBack(status, error.toBundle());
				}
			}else{
					
				error.setResult("40103", "Invalid secret key.");
				callback.onBack(status, error.toBundle());
			}
		}
        // Always true: the reply is fully handled here whatever its outcome.
        return true;
    }
}
