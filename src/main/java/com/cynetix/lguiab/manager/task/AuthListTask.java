/*
 * Fetches the user's full purchase request history from the server and shows it. onPreExecute
 * opens a progress dialog on the UI thread, and doInBackground builds request XML from the user id
 * and posts it to the AUTH_ALL endpoint. onPostExecute closes the progress dialog and picks an
 * outcome from the result code: the item list dialog on success, or an error popup plus a client
 * error callback.
 */
package com.cynetix.lguiab.manager.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.data.ItemInfo;
import com.cynetix.lguiab.data.ResponseBase;
import com.cynetix.lguiab.data.WholeQueryResult;
import com.cynetix.lguiab.manager.gui.PurchasePopupDialog;
import com.cynetix.lguiab.manager.net.NetworkClient;
import com.cynetix.lguiab.net.RequestXmlBuilder;

import java.util.List;

/**
 * 사용자의 구매 요청 내역을 조회 합니다.
 */
public final class AuthListTask extends AsyncTask<Object, Object, Object> {

	private Context context = null;
	private String userId = null;
	private String appId = null;

	public AuthListTask(Context context, String userId, String appId) {
		this.context = context;
		this.userId = userId;
		this.appId = appId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		PurchasePopupDialog.showProgress(this.context, "구매 내역 요청", "잠시만 기다려 주세요");
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return this.requestAuthAll();
	}
	
	private ResponseBase requestAuthAll() {
		ResponseBase result = null;
		String requestXml = null;

		requestXml = RequestXmlBuilder.buildAuthAllXml(context, userId);

		// When the builder returns null no request is sent, and the null result is reported in
		// onPostExecute as code 9005.
		if (requestXml != null) {
			result = NetworkClient.sendRequest(context, Defines.IAP_URI.AUTH_ALL,
					requestXml);
		}

		return result;
	}

	@Override
	protected void onPostExecute(Object obj) {
		ResponseBase response = (ResponseBase) obj;
		
		PurchasePopupDialog.dismissCurrent();
		
		if(response != null)
		{
			// Code 0 is read as a WholeQueryResult; any other response type would fail this cast.
			if (response.getResultCode() == 0) {
				List<ItemInfo> items = ((WholeQueryResult)response).getItems();
				int count = items.size();
				LguIAPLib.showListDlg(context, items, count);
			}
			else if (response.getResultCode() == 9001 || 
					 response.getResultCode() == 9002) {
				// Network codes 9001 and 9002 show a fixed message and always report error type 1
				// rather than the server's type; like every popup path here, this casts the
				// context to Activity, so the task needs an Activity context.
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)context, "구매 내역 요청", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
				LguIAPLib.getContextOnClinetListener().lguIABonError(1, response.getResultCode());
			}
			else if(response.getResultCode() == 9) {
				// Code 9 takes the same path as the final branch: the server message is shown and
				// the server's error type is reported.
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)context, "구매 내역 요청", "확인", response.getMessage());
				LguIAPLib.getContextOnClinetListener().lguIABonError(response.getErrorType(), response.getResultCode());
			}
			else {
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)context, "구매 내역 요청", "확인", response.getMessage());
				LguIAPLib.getContextOnClinetListener().lguIABonError(response.getErrorType(), response.getResultCode());
			}
		} else {
			// A null response shows no popup; the listener only gets error type 1 with code 9005.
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
