/*
 * Background task that fetches one item's information. doInBackground builds product-info XML from
 * the app id and item id and posts it to the PRODUCT_INFO endpoint. On result code 0,
 * onPostExecute hands the ItemInfo to the listener. Codes 9001 and 9002 show a network-error popup
 * and report error 1; code 9 reports the error without a popup; other codes show the server
 * message and report it. A null result reports error 1 with code 9005.
 */
package com.cynetix.lguiab.manager.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.data.ItemAuthResult;
import com.cynetix.lguiab.data.ResponseBase;
import com.cynetix.lguiab.manager.net.NetworkClient;
import com.cynetix.lguiab.net.RequestXmlBuilder;

public final class ItemAuthTask extends AsyncTask {
	
	private Context		context = null;
	private String 		appId = null;
	private String		itemId = null;

	public ItemAuthTask(Context context, String appId, String itemId) {
		this.context  = context;
		this.appId    = appId;
		this.itemId   = itemId;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();		
	}

	@Override
	protected final Object doInBackground(Object... obj) {
		Object result = null;
		
		String requestXml = RequestXmlBuilder.buildProductInfoXml(context, appId, itemId);
		
		// A null XML leaves result null, which onPostExecute reports as 9005.
		if(requestXml != null) 
		{
			result = NetworkClient.sendRequest(context, Defines.IAP_URI.PRODUCT_INFO, requestXml);
		}

		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		ResponseBase response = (ResponseBase)result;
		
		if(response != null)
		{
			if(response.getResultCode() == 0)
			{
				// The cast assumes NetworkClient returns an ItemAuthResult for PRODUCT_INFO; any
				// other type throws ClassCastException.
				ItemAuthResult res = (ItemAuthResult)response;
				LguIAPLib.getContextOnClinetListener().lguIABonItemAuthInfo(res.getItemInfo());
			} 
			else if(response.getResultCode() == 9001 || response.getResultCode() == 9002)
			{
				LguIAPLib.setFlowType("ErrorDlg");
				// context must be an Activity because of this cast.
				LguIAPLib.showPopupDlg((Activity)context, "아이템 인증 에러", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
				LguIAPLib.getContextOnClinetListener().lguIABonError(1, response.getResultCode());
			}
			else if(response.getResultCode() == 9)
			{
				LguIAPLib.getContextOnClinetListener().lguIABonError(response.getErrorCode(), response.getResultCode());
			}
			else
			{
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)context, "아이템 인증 에러", "확인", response.getMessage());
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
