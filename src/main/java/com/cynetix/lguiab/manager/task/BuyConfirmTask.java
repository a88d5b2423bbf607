/*
 * Completes a purchase on the server after the user confirms it. onPreExecute sets the dialog type
 * to "ProgressDlg" and shows a progress dialog. The background step first asks the client listener
 * whether its item query has finished. Only then does it build the confirm XML from user, product,
 * app id, quantity, payload and order id, and post it to BUY_CONFIRM. onPostExecute closes the
 * progress dialog and, by result code, either hands the transaction id and signature to the
 * listener or reports an error.
 */
package com.cynetix.lguiab.manager.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.data.ResponseBase;
import com.cynetix.lguiab.manager.gui.PurchasePopupDialog;
import com.cynetix.lguiab.manager.net.NetworkClient;
import com.cynetix.lguiab.net.RequestXmlBuilder;

public final class BuyConfirmTask extends AsyncTask<Object, Object, Object> {

	private Context context = null;
	private String productCode = null;
	private String userId = null;
	private String appId = null;
	private String payload = null;
	private String orderId = null;
	private String couponCode = null;
	private int quantity;
	
	public BuyConfirmTask(Context context, String productCode, String userId, String appId, int quantity, String payload, String orderId, String couponCode) {
		this.context = context;
		this.productCode = productCode;
		this.userId = userId;
		this.appId = appId;
		this.quantity = quantity;
		this.payload = payload;
		this.orderId = orderId;
		this.couponCode = couponCode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		LguIAPLib.setDialogType("ProgressDlg");
		
		PurchasePopupDialog.showProgress(this.context, "결제안내", "잠시만 기다려 주세요");
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return this.requestBuyConfirm();
	}

	private ResponseBase requestBuyConfirm() {
		ResponseBase result = null;
		String requestXml = null;
		
		try{
			// This listener call runs on the AsyncTask worker thread, not the UI thread; a false
			// answer, or any exception thrown here or while building and sending the request,
			// yields null.
			if(LguIAPLib.getContextOnClinetListener().lguIABonItemQueryComplete()){
				requestXml = RequestXmlBuilder.buildBuyConfirmXml(context, userId,
						productCode, appId, quantity, payload, orderId);
	
				if(requestXml != null)
				{
					result = NetworkClient.sendRequest(context,
							Defines.IAP_URI.BUY_CONFIRM, requestXml);
				}	
			}
			else{
				Log.e("LGU_IAB","lguIABonItemQueryComplete is false");
				return null;
			}
		}catch(Exception e){
			Log.e("LGU_IAB", "[Exception]: "+ e.toString());
			Log.e("LGU_IAB", "lguIABonItemQueryComplete");
			return null;
		}

		return result;
	}

	@Override
	protected void onPostExecute(Object obj) {
		ResponseBase response = (ResponseBase) obj;
		
		PurchasePopupDialog.dismissCurrent();
		
		if(response != null)
		{
			if(response.getResultCode() == 0)
			{
				// The listener receives the transaction id and signature before the completion
				// popup; "PurchaseCompleteDlg" is set right before showing it, as the error
				// branches set "ErrorDlg".
				LguIAPLib.getContextOnClinetListener().lguIABonItemPurchaseComplete(response.getTransactionId(),response.getSignature());
				LguIAPLib.setFlowType("PurchaseCompleteDlg");
				LguIAPLib.showPopupDlg((Activity)context, "결제안내", "확인", response.getMessage());
			}
			else if(response.getResultCode() == 9001 || 
					 response.getResultCode() == 9002)
			{
				// Network codes 9001 and 9002 show a fixed message and report error type 1 rather
				// than the server's type.
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)context, "결제안내", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
				LguIAPLib.getContextOnClinetListener().lguIABonError(1, response.getResultCode());
			}
			else if(response.getResultCode() == 5 || response.getResultCode() == 15)
			{	
				// Code 9 is not in this toast group, unlike in BuyCheckTask, so here it falls
				// through to the popup branch.
				Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
				LguIAPLib.getContextOnClinetListener().lguIABonError(response.getErrorType(), response.getResultCode());
			}
			else
			{
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)context, "결제안내", "확인", response.getMessage());
				LguIAPLib.getContextOnClinetListener().lguIABonError(response.getErrorType(), response.getResultCode());
			}
		}
		else
		{
			// A null result covers a false item query, a caught exception, or a request that
			// produced nothing; each reports error type 1 with code 9005 and shows no popup.
			LguIAPLib.getContextOnClinetListener().lguIABonError(1, 9005);
		}
	
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate((Integer[])values);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();	
	}
}
