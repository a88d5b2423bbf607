/*
 * Background task that queries every item for an app. doInBackground posts auth-all XML, built
 * from the app id, to the AUTH_ALL endpoint. On result code 0, onPostExecute passes the
 * WholeQueryResult's item list to lguIABonWholeQuery. Codes 9001 and 9002 show a network-error
 * popup and report error 1; code 9 reports without a popup; other codes show the server message. A
 * null result reports error 1 with code 9005.
 */
package com.cynetix.lguiab.manager.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.data.ResponseBase;
import com.cynetix.lguiab.data.WholeQueryResult;
import com.cynetix.lguiab.manager.net.NetworkClient;
import com.cynetix.lguiab.net.RequestXmlBuilder;

public final class WholeQueryTask extends AsyncTask {
	
	private Context		context = null;
	private String 		appId = null;

	public WholeQueryTask(Context context, String appId) {
		this.context  = context;
		this.appId    = appId;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();		
	}

	@Override
	protected final Object doInBackground(Object... obj) {
		Object result = null;
		
		String requestXml = RequestXmlBuilder.buildAuthAllXml(context, appId);
		
		// When the XML builder returns null, no request is sent and the null result becomes error
		// 9005.
		if(requestXml != null) 
		{
			result = NetworkClient.sendRequest(context, Defines.IAP_URI.AUTH_ALL, requestXml);
		}

		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		ResponseBase response = (ResponseBase)result;				
	
		if(response!=null)
		{
			if(response.getResultCode() == 0)
			{
				WholeQueryResult res = (WholeQueryResult)response;
				// The list is passed as stored, so the listener gets null if setItems was never
				// called.
				LguIAPLib.getContextOnClinetListener().lguIABonWholeQuery(res.getItems());
			}
			else if(response.getResultCode() == 9001 || response.getResultCode() == 9002)
			{
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)context, "아이템 전체인증 에러", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
				LguIAPLib.getContextOnClinetListener().lguIABonError(1, response.getResultCode());
			}
			else if(response.getResultCode() == 9)
			{
				LguIAPLib.getContextOnClinetListener().lguIABonError(response.getErrorCode(), response.getResultCode());
			}
			else
			{
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)context, "아이템 전체인증 에러", "확인", response.getMessage());
				LguIAPLib.getContextOnClinetListener().lguIABonError(response.getErrorCode(), response.getResultCode());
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

}
