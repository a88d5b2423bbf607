/*
 * Background task that uses up an item. doInBackground posts use-item XML, built from the item id
 * and app id, to the USE_ITEM endpoint. On result code 0, onPostExecute passes the whole
 * ItemUseResult to the listener's lguIABonItemUseQuery. Errors are handled as in the other tasks,
 * except that code 10 is the one reported without a popup. Null results report error 1 with code
 * 9005.
 */
package com.cynetix.lguiab.manager.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.data.ItemUseResult;
import com.cynetix.lguiab.data.ResponseBase;
import com.cynetix.lguiab.manager.net.NetworkClient;
import com.cynetix.lguiab.net.RequestXmlBuilder;

public final class ItemUseTask extends AsyncTask {
	
	private Context		context = null;
	private String 		appId = null;
	private String		itemId = null;
	
	public ItemUseTask(Context context, String appId, String itemId) {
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
		
		// The argument order here is item id then app id, the reverse of the constructor.
		String requestXml = RequestXmlBuilder.buildUseItemXml(context, itemId, appId);
		if(requestXml != null) 
		{
			result = NetworkClient.sendRequest(context, Defines.IAP_URI.USE_ITEM, requestXml);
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
				// The cast assumes the USE_ITEM response comes back as an ItemUseResult.
				ItemUseResult res = (ItemUseResult)response;
				LguIAPLib.getContextOnClinetListener().lguIABonItemUseQuery(res);
			}
			else if(response.getResultCode() == 9001 || response.getResultCode() == 9002)
			{
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)context, "아이템 차감 에러", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
				LguIAPLib.getContextOnClinetListener().lguIABonError(1, response.getResultCode());
			}
			else if(response.getResultCode() == 10)
			{
				// Code 10 goes straight to the listener, with no dialog and no flow-type change.
				LguIAPLib.getContextOnClinetListener().lguIABonError(response.getErrorCode(), response.getResultCode());
			}
			else
			{
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)context, "아이템 차감 에러", "확인", response.getMessage());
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
