/*
 * Fields shared by the response classes: request, product, user and transaction ids, a message, a
 * signature and two integer codes. The task classes branch on resultCode and pass errorCode and
 * resultCode to the listener's error callback. On success, some tasks pass transactionId and
 * signature on to the listener instead.
 */
package com.cynetix.lguiab.data;

public class ResponseBase {
	
	private String requestId = null;
	
	/**
	 * errorCode defaults to 0 when never set, and so does resultCode; a zero resultCode is what
	 * the tasks treat as success.
	 */
	private int    errorCode;
	private String productId = null;
	
	private int    resultCode;
	private String userId    = null;
	private String message   = null;
	private String transactionId  = null;
	private String signature = null;
	
	public final void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	/**
	 * Returns the same errorCode value as getErrorCode.
	 */
	public final int getErrorType() {
		return errorCode;
	}

	public final void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public final void setProductId(String productId) {
		this.productId = productId;
	}

	public final int getResultCode() {
		return resultCode;
	}

	public final void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getTransactionId() {
		return transactionId;
	}

	public final void setTransactionId(String transactionID) {
		this.transactionId = transactionID;
	}

	public final String getSignature() {
		return signature;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

}
