/*
 * Base for the payment flows. It holds the current result (error), a flow status and an errorCode
 * that records the last step. It turns network replies into either a result sent to the callback
 * or a dialog. handleResponse returns false only for a 200 reply, so subclasses go on to parse the
 * body; every other status is handled here. With status 3, failures go straight to the callback.
 * Otherwise they open a dialog that gets this handler as its listener, and errorCode tells the
 * subclass which dialog was shown. The sandbox switch is static and affects every handler.
 */
package com.sdk.payment.handler;

import android.content.Context;

import com.sdk.dialog.MessageDialog;
import com.b.payment.model.Result2;

public class PaymentHandler implements PaymentListener {
	/**
	 * Static and never reset in this code, so once it is enabled every later base URL points at
	 * the sandbox host.
	 */
	private static boolean sandboxEnabled = false;
	static public void enableSandbox(){
		sandboxEnabled = true;
	}
	
	static public String getBaseUrl(){
		return sandboxEnabled? "https://sandbox.api.zenpay.example/payout/" : "https://api.zenpay.example/payout/";
	}
	
	/**
	 * Starts as the user-cancel result, so the callback receives the cancel code if nothing
	 * overwrites it.
	 */
	protected Result2 error;
	/**
	 * Flow identifier passed with every callback. Subclasses set it (2 for the wallet payment, 3
	 * for the query), and 3 also selects the no-dialog branch of handleResponse.
	 */
	protected int status;
	/**
	 * Records which step or dialog is current; subclasses read it to decide what follows when a
	 * dialog returns.
	 */
	protected int errorCode;
	
	protected CallbackWrapper callback;
	protected Context context;
	
	public PaymentHandler(Context context, CallbackWrapper callback){
		error = new Result2("A10002", "User cancel the payment.");
		status = 1;
		this.callback = callback;
		this.context = context;
	}
	
	/**
	 * Only stores errorCode and shows the dialog; the outcome is acted on later through errorCode.
	 */
	protected final void showCancelDialog(int errorCode){
		this.errorCode = errorCode;
		final MessageDialog confirm = new MessageDialog(context, this, "Cancel the payment?", MessageDialog.SHOW_CANCEL);
		confirm.show();
	}
	

	protected final void showMessageDialog(int errorCode, String msg){
		this.errorCode = errorCode;
		MessageDialog dialog = new MessageDialog(context, this, msg, MessageDialog.HIDE_CANCEL);
		dialog.hideCancel();
		dialog.setAffirmText("OK");
		dialog.show();
	}

	
	protected final void showRetryDialog(int errorCode, String msg){
		this.errorCode = errorCode;
		final MessageDialog alert = new MessageDialog(context, this, msg,MessageDialog.SHOW_CANCEL);
		alert.setAffirmText("RETRY");
		alert.show();
	}
	//========================================implements interface PaymentListener===============================
    public void onResume() {
    }

    public void onPause() {
    }

	public void onStart(){
	}

	public void setCredentials(String username, String password) {
	}

	public boolean handleResponse(com.android.network.b response) {
		// Query flow (status 3): every non-200 reply ends the flow by sending the result to the
		// callback, with no dialog.
		if(status == 3){
			switch (response.statusCode) {
			case 200:
				break;
			case 400:
			case 401:
			case 404:
				error.parseResponse(response.f);
				callback.onBack(status, error.toBundle());
				return true;
			case 408:
				error.setResult("A10001", "Network timeout.");
				callback.onBack(status, error.toBundle());
				return true;
			default:
				error.setResult("A10004", response.f);
				callback.onBack(status, error.toBundle());
				return true;
			}
		}else{
			switch (response.statusCode) {
			case 200:
				break;
			case 400:
			case 401:
			case 404:
				error.parseResponse(response.f);
				// Server codes 40001, 40002, 40005, 40006 and 40104 reach the caller as A10020,
				// while 40103 keeps its code and gets a fixed message.
				if(error.resultCode.equals("40001")
						|| error.resultCode.equals("40002")
						|| error.resultCode.equals("40005")
						|| error.resultCode.equals("40006")
						|| error.resultCode.equals("40104")){
					error.resultInfo = "Zenpay SDK error.";
					error.resultCode = "A10020";
				}else if(error.resultCode.equals("40103")){
					error.resultInfo = "Invalid secret key.";
				}

				// Codes 40007 and 40105 let the user retry (errorCode 10). 40008 and any other
				// code end in an info dialog (errorCode 7), including the codes just rewritten to
				// A10020.
				if (error.resultCode.equals("40007")) {
					showRetryDialog(10, "Invalid serial number and pin combination. Please try again.");
				} else if (error.resultCode.equals("40105")) {
					showRetryDialog(10, "Invalid email or password. Please try again.");
				} else if (error.resultCode.equals("40008")) {
					showMessageDialog(7, "Unable to pay due to insufficient funds.");
				} else {
					showMessageDialog(7, "Payment service is currently unavailable. Please try again later.");
				}
				return true;
			case 408:
				error.setResult("A10001", "Network timeout.");
				showMessageDialog(9, "Network timeout.");
				return true;
			default:
				error.setResult("A10004", response.f);
				showMessageDialog(9, "Payment service is currently unavailable. Please try again later.");
				return true;
			}
		}
		// Reached only for a 200 reply, which tells the subclass to parse the body itself.
		return false;
	}
	
	//========================================impact method===============================
	public final boolean checkStatusAndNotify(String paymentStatus) {
		// Used where no dialog is wanted. 00 means success; 01 maps to A10005, 02 to A10006 and
		// anything else to A10007, and each of these is sent to the callback at once. A null code
		// throws.
		if (paymentStatus.equals("00")) {
			return true;
		} else {
			if(paymentStatus.equals("01")){
				error.setResult("A10005", "Payment has not complete or in middle of processing");
			}else if(paymentStatus.equals("02")){
				error.setResult("A10006", "Payment has been failed as expired.");
			}else{
				error.setResult("A10007", "Payment for the given transaction failed.  ");
			}
			// fail confirmation
			callback.onBack(status, error.toBundle());
			return false;
		}
	}
	
	
	/**
	 * Same mapping as checkStatusAndNotify, but it shows an info dialog with errorCode 7 instead
	 * of calling back. The final callback is left to the dialog step.
	 */
	public final boolean checkStatus(String paymentStatus) {
		if (paymentStatus.equals("00")) {
			return true;
		} else {
			if (paymentStatus.equals("01")) {
				error.setResult("A10005","Payment has not complete or in middle of processing");
				showMessageDialog(7, "Your payment is in process.");
			} else if (paymentStatus.equals("02")) {
				error.setResult("A10006", "Payment has been failed as expired.");
				showMessageDialog(7, "Your payment session is expired.");
			} else {
				error.setResult("A10007", "Payment for the given transaction failed.  ");
				showMessageDialog(7, "Your payment is failed to proceed.");
			}
			return false;
		}
	}
	
}
