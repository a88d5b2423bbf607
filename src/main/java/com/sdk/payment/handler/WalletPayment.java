/*
 * Runs a wallet payment as two signed requests guided by dialogs. The constructor builds the
 * charge request with device info and shows the login dialog. setCredentials then sends the auth
 * request, and a verified auth reply opens the pay dialog. onStart sends the wallet payment if the
 * wallet has enough points. errorCode records the step, so handleResponse tells an auth reply (12)
 * from a payment reply, and onResume and onPause decide what each finished dialog leads to. Only
 * those two methods call the callback.
 */
package com.sdk.payment.handler;

import android.content.Context;
import android.os.Bundle;

import com.android.network.h;
import com.sdk.dialog.WalletLoginDialog;
import com.sdk.dialog.WalletPayDialog;
import com.b.payment.model.BaseRequest;
import com.b.payment.model.ChargeRequest;
import com.b.payment.model.PaymentDetails;
import com.b.payment.model.PaymentReceipt;
import com.b.payment.model.WalletRequest;
import com.util.support.DebugLog;
import com.util.support.DeviceInfo2;
import com.util.support.DisplayUtil;
import com.util.support.SignUtil;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 钱包支付流程：
 * 1.doLogin();
 * 2.onStart();
 */
public final class WalletPayment extends PaymentHandler{
	/**
	 * Built in the constructor; it later receives the user's credentials and is the request that
	 * doLogin signs.
	 */
	private ChargeRequest walletParams;
	/**
	 * Stays null until onStart runs, which lets onPause tell whether a missing connection happened
	 * at login or at payment.
	 */
	private WalletRequest loginParams;
	private PaymentReceipt walletResponse;
	private PaymentDetails loginResponse;

	public WalletPayment(Context context, BaseRequest base, Bundle bundle, CallbackWrapper wrapper){
		super(context, wrapper);
		// Any status other than 3 makes failures in the base handleResponse open dialogs instead
		// of calling back.
		status = 2;
		JSONObject obj = DeviceInfo2.getDeviceInfo();
		walletParams = new ChargeRequest(base, bundle, obj);
		walletParams.writeToBundle(error.toBundle());

        // Nothing is sent until the login dialog supplies credentials.
        showLoginDialog(context);
    }

	//========================================login & pay dialogs===============================
    private void showLoginDialog(Context c){
    	WalletLoginDialog login = new WalletLoginDialog(c, this);
    	login.show();
    	errorCode = 11;
    }
    
    private void showPayDialog(Context c){
    	WalletPayDialog pay = new WalletPayDialog(c, this, loginResponse, walletParams.getDescription());
    	pay.show();
    	errorCode = 13;
    }
    
    private void doLogin(){
		if(ChargeRequest.isReady(context)){
			String params = SignUtil.sign(walletParams.buildParams(), walletParams.buildHeaders(), BaseRequest.getSecretKey());
			DebugLog.log("====WalletPayment====", "=== doLogin post ==" + params);
			try {
				StringEntity s = new StringEntity(params, "UTF-8");
				h request = new h(context,
						new StringBuilder(getBaseUrl()).append("payments/molpoints/auth").toString(), this, s);
				// Set before sending so that the reply, whenever it arrives, is recognised in
				// handleResponse as the auth reply.
				errorCode = 12;
				request.a();
			} catch (Exception e) {
				error.setResult("A10019", "The device unSupport." + e.getMessage());
				showMessageDialog(7, "Payment service is currently unavailable. Please try again later.");
			}
		}else{
			// errorCode 4 leads onPause to retry the login, because loginParams is still null at
			// this point.
			showRetryDialog(4, "No internet connection. Please open your internet connection and try again.");
		}
    }
    
	//========================================implements interface PaymentListener===============================
	@Override
	public final void onStart(){
		super.onStart();
		// Built from loginResponse, so onStart must run only after a verified auth reply; before
		// that, loginResponse is null.
		loginParams = new WalletRequest(loginResponse);
		if(loginParams.hasEnoughPoints()){
			if(WalletRequest.isReady(context)){
				String params = SignUtil.sign(loginParams.buildParams(), loginParams.buildHeaders(), BaseRequest.getSecretKey());
				DebugLog.log("====WalletPayment====", "=== post String ==" + params);
				try {
					StringEntity s = new StringEntity(params, "UTF-8");
					h request = new h(context,
							new StringBuilder(getBaseUrl()).append("payments/molpoints/wallet").toString(), this, s);
					request.a();
					// Any errorCode other than 12 sends the reply to the payment branch of
					// handleResponse.
					errorCode = 3;
					
				} catch (Exception e) {
					error.setResult("A10019", "The device unSupport." + e.getMessage());
					showMessageDialog(7, "Payment service is currently unavailable. Please try again later.");
				}
			}else{
				showRetryDialog(4, "No internet connection. Please open your internet connection and try again.");
			}
		}else{
			// errorCode 7 leads onResume and onPause to send the current result to the callback.
			showMessageDialog(7, "Unable to pay due to insufficient funds.");
		}
	}
	
    @Override
    public final void setCredentials(String username, String password) {
    	super.setCredentials(username, password);

    	walletParams.setCredentials(username, password);
    	// The credentials go into the charge request before doLogin signs it.
    	doLogin();
    }
    
    @Override
    public final boolean handleResponse(com.android.network.b response){
		if (!super.handleResponse(response)) {
			// Only doLogin sets 12, so this marks a pending auth reply; 3 or any other code is
			// treated as the payment reply.
			if(errorCode == 12){				// response login response
				DebugLog.log("====WalletPayment====", "=== response String ==" + response.statusCode + response.g);
				loginResponse = new PaymentDetails(response.g);
				if (SignUtil.verify(loginResponse.getParams(), BaseRequest.getSecretKey(), loginResponse.getSignature())) {
					showPayDialog(context);
				}else{
					error.setResult("40103", "Invalid secret key.");
					showMessageDialog(7, "Payment service is currently unavailable. Please try again later.");
				}
			}else{							// response wallet payment response
				walletResponse = new PaymentReceipt(response.g);
				
				if (SignUtil.verify(walletResponse.getParams(), BaseRequest.getSecretKey(), walletResponse.getSignature())) {
					if (checkStatus(walletResponse.getPaymentStatusCode())) {
						StringBuilder sb = new StringBuilder("Congratulation! You have successful paid ");
						// The success text combines the paid amount with the wallet's remaining
						// points and amount; it is both stored as the result info and shown to the
						// user.
						sb.append(walletResponse.getCurrencyCode()).append(" ").append(DisplayUtil.formatMoney(walletResponse.getAmount()))
						.append(" with your Zencoins Wallet. Remaining balance is ")
						.append(DisplayUtil.formatNumber(walletResponse.getWallet().getPointsBalance())).append(" Zencoins/")
						.append(walletResponse.getWallet().getCurrencyCode()).append(" ")
						.append(DisplayUtil.formatMoney(walletResponse.getWallet().getAmountBalance())).append(".");
						error.setResult("A10000", sb.toString());
						walletResponse.writeToBundle(error.toBundle());
						// 1 makes the closing dialog send the success bundle to the callback.
						errorCode = 1;
						showMessageDialog(errorCode, sb.toString());
					}
				}else{
					error.setResult("40103", "Invalid secret key.");
					showMessageDialog(7, "Payment service is currently unavailable. Please try again later.");
				}
			}
		}
		return true;
    }

    @Override
    public final void onResume() {
    	super.onResume();
    	// Codes 4, 10, 11 and 13 open a cancel confirmation tagged 5, 8, 15 and 16. Coming back
    	// from those codes reopens the earlier dialog. 1, 7 and 9 close with the stored result.
    	switch (errorCode) {
		case 1:
		case 7:
		case 9:
			callback.onBack(status, error.toBundle());
			break;
		case 4:
			showCancelDialog(5);
			break;
		case 5:
			showRetryDialog(4, "No internet connection. Please open your internet connection and try again.");
			break;
		case 10:
			showCancelDialog(8);
			break;
		case 11:
			showCancelDialog(15);
			break;
		case 13:
			showCancelDialog(16);
			break;
		case 16:
			showPayDialog(context);
			break;
		case 8:
		case 15:
			showLoginDialog(context);
			break;
		default:
			break;
		}
    }
    
    @Override
    public final void onPause() {
    	super.onPause();
    	// Handles the same codes differently from onResume: 1, 7 and 9 still deliver the result, 4
    	// retries the request that lacked a connection, the cancel codes report A10002, and 10
    	// reopens the login dialog.
    	switch (errorCode) {
		case 1:
		case 7:
		case 9:
			callback.onBack(status, error.toBundle());
			break;

		case 4:
			// A null loginParams means onStart never ran, so the missing connection happened at
			// login.
			if(loginParams == null) doLogin();
			else onStart();
			break;
		case 5:
		case 8:
		case 15:
		case 16:
			// Resets the result to cancel, because an earlier error may have replaced it.
			error.setResult("A10002", "User cancel the payment.");
			callback.onBack(status, error.toBundle());
			break;
		case 10:
			showLoginDialog(context);
			break;
		default:
			break;
		}
    }
}
