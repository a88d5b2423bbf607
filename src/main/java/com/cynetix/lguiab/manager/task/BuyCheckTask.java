/*
 * Asks the server whether a product can be bought before showing the purchase confirmation. The
 * task opens a progress dialog, builds request XML from the product code and app id, and posts it
 * to the BUY_CHECK endpoint off the UI thread. Afterwards it closes the dialog and routes on the
 * result code. Success hands the returned item, with the app id, user id and payload kept from
 * construction, to the purchase confirmation dialog. Failures report to the client listener along
 * with a popup or a toast.
 */
package com.cynetix.lguiab.manager.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.data.ItemInfo;
import com.cynetix.lguiab.data.ItemInfoResult;
import com.cynetix.lguiab.data.ResponseBase;
import com.cynetix.lguiab.data.SessionConfig;
import com.cynetix.lguiab.manager.gui.PurchasePopupDialog;
import com.cynetix.lguiab.manager.net.NetworkClient;
import com.cynetix.lguiab.net.RequestXmlBuilder;

public final class BuyCheckTask extends AsyncTask<Object, Object, Object> {
	private Context context = null;
	private String productCode = null;
	private String appId = null;
	private String userId = null;
	private String payload = null;
	/**
	 * Set only after a successful check, from the ItemInfoResult in the response; null until then.
	 */
	ItemInfo purchaseItem = null;
	private SessionConfig purchaseRequest = null;
	
	public BuyCheckTask(Context context,			
			String productCode, String appId, String userId, String payload, SessionConfig purchaseRequest) {
		this.context = context;
		this.productCode = productCode;
		this.appId = appId;
		this.userId = userId;
		this.payload = payload;
		this.purchaseRequest = purchaseRequest;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// 진행 다이얼로그를 표시
		PurchasePopupDialog.showProgress(this.context, "결제안내", "잠시만 기다려 주세요");
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return this.requestBuyCheck();
	}

	private ResponseBase requestBuyCheck()
	{
		ResponseBase result = null;
		String requestXml = null;
		
		requestXml = RequestXmlBuilder.buildBuyCheckXml(context,
				productCode, appId);
		
		// A null XML skips the network call, and the null result becomes code 9005 in
		// onPostExecute.
		if(requestXml != null)
		{
			result = NetworkClient.sendRequest(context,
					Defines.IAP_URI.BUY_CHECK, requestXml);
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(Object obj) {
		ResponseBase response = (ResponseBase) obj;
		
		// Progress 다이얼로그 종료.
		PurchasePopupDialog.dismissCurrent();
		
		if(response != null)
		{
			if(response.getResultCode() == 0)
			{
				// Code 0 is read as an ItemInfoResult; any other response type would fail this
				// cast.
				purchaseItem = ((ItemInfoResult)response).getItemInfo();
				// 결제 확인창 표시
				LguIAPLib.showPopPurchaseDlg(appId, userId, payload, purchaseItem);
			}
			else if(response.getResultCode() == 9001 || 
					 response.getResultCode() == 9002)
			{
				// Network codes 9001 and 9002 show a fixed message and always report error type 1
				// instead of the server's type.
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)context, "결제안내", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
				LguIAPLib.getContextOnClinetListener().lguIABonError(1, response.getResultCode());
			}
			else if(response.getResultCode() == 5 || response.getResultCode() == 9 || response.getResultCode() == 15)
			{
				// Codes 5, 9 and 15 only toast the server message, so no popup appears and the
				// flow type is left unchanged.
				Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
				LguIAPLib.getContextOnClinetListener().lguIABonError(response.getErrorType(), response.getResultCode());
			}
			else
			{
				String errMsg = "[BuyCheck Info] Status is " + response.getResultCode() + "."; 
				// Remaining codes show the server message in a popup; the Activity cast requires
				// the task to have been created with an Activity context.
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)context, "결제안내", "확인", response.getMessage());
				LguIAPLib.getContextOnClinetListener().lguIABonError(response.getErrorType(), response.getResultCode());
			}
		}
		else
		{
			// A null response shows no UI and reports error type 1 with code 9005.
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
