/*
 * Background task that verifies a purchase receipt with the server. doInBackground builds request
 * XML from the item id, app id, user id and receipt data, then posts it to the BUY_VERIFY
 * endpoint. onPostExecute maps the ResponseBase result onto the client listener. Result code 0
 * reports the transaction id and signature; 9001 or 9002 shows a network-error popup; 32 or 33
 * report the error without a popup; other codes show the server message. A null result reports
 * error 1 with code 9005.
 */
package com.cynetix.lguiab.manager.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.data.ResponseBase;
import com.cynetix.lguiab.manager.net.NetworkClient;
import com.cynetix.lguiab.net.RequestXmlBuilder;

public final class BuyVerifyTask extends AsyncTask {

	private Context		context = null;
	private String 		appId = null;
	private String		itemId = null;
	private String 		userId = null;
	private String      receiptData = null;
	
	@Override
	protected final Object doInBackground(Object... obj) {
		Object result = null;
		
		String requestXml = RequestXmlBuilder.buildBuyVerifyXml(context, 
																itemId, 
																appId, 
																userId,
																receiptData);
		
		// A null XML skips the network call, so onPostExecute sees null and reports 9005.
		if(requestXml != null) 
		{
			result = NetworkClient.sendRequest(context, Defines.IAP_URI.BUY_VERIFY, requestXml);
		}

		return result;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();		
	}

	@Override
	protected final void onPostExecute(Object result) {
		ResponseBase response = (ResponseBase)result;
		
		if(response != null)
		{
			if(response.getResultCode() == 0)
			{
				LguIAPLib.getContextOnClinetListener().lguIABonBuyVerifyComplete(response.getTransactionId(), response.getSignature());
			} 
			else if(response.getResultCode() == 9001 || response.getResultCode() == 9002)
			{
				LguIAPLib.setFlowType("ErrorDlg");
				// Casts context to Activity, so a non-Activity context fails at this point.
				LguIAPLib.showPopupDlg((Activity)context, "구매영수증 인증 에러", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
				LguIAPLib.getContextOnClinetListener().lguIABonError(1, response.getResultCode());
			}
			else if(response.getResultCode() == 32 || response.getResultCode() == 33)
			{
				// These two codes produce no popup; the error goes only to the listener.
				LguIAPLib.getContextOnClinetListener().lguIABonError(response.getErrorCode(), response.getResultCode());
			}
			else
			{
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)context, "구매영수증 인증 에러", "확인", response.getMessage());
				LguIAPLib.getContextOnClinetListener().lguIABonError(response.getErrorCode(),response.getResultCode());
			}
		}
		else
		{
			LguIAPLib.getContextOnClinetListener().lguIABonError(1, 9005);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		super.onProgressUpdate((Integer[])values);
	}
	
	public BuyVerifyTask(Context context, String appId, String itemId, String userId, String receiptData) {
		this.context  = context;
		this.appId    = appId;
		this.itemId   = itemId;
		this.userId   = userId;
		this.receiptData = receiptData;
	}

}
