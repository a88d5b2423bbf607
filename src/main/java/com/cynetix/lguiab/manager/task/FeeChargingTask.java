/*
 * Background task that charges the fee for a product and then offers the full-version download.
 * onPreExecute sets the dialog type and shows a progress dialog. doInBackground calls
 * queryFeeCharging, which sends the FEE_CHARGING request only when the listener's
 * lguIABonItemQueryComplete returns true. onPostExecute dismisses the dialog and dispatches on the
 * result code. On success, it stores the item's app id in LguIAPLib.aid_complete and opens a
 * download dialog that carries downloadUrl.
 */
package com.cynetix.lguiab.manager.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.data.FeeChargingResult;
import com.cynetix.lguiab.manager.gui.PurchasePopupDialog;
import com.cynetix.lguiab.manager.net.NetworkClient;
import com.cynetix.lguiab.net.RequestXmlBuilder;

public final class FeeChargingTask extends AsyncTask {
	
	/**
	 * Only productId and appId go into the request XML; the other arguments are kept in fields.
	 */
	public FeeChargingTask(Context context, String appId, String productId, String userId, int quantity, String itemName, String productName, String link) {
		this.context  = context;
		this.appId    = appId;
		this.productId= productId;
		this.userId   = userId;
		this.quantity = quantity;
		this.itemName = itemName;
		this.productName = productName;
		this.downloadUrl = link;
	}
	
	private Context		context = null;	
	private String 		appId = null;
	private String productId = null;
	private String 		userId = null;
	private int 		quantity;
	private String itemName = null;	
	private String aId = null;
	private String productName = null;
	private String 		downloadUrl = null;
	
	/**
	 * Returns null when the listener reports false, when the XML is null, or when anything throws,
	 * for example a null listener or a response of another type failing the cast. onPostExecute
	 * turns each of these into error 1 with code 9005.
	 */
	private FeeChargingResult queryFeeCharging() {
		try{
		if(LguIAPLib.getContextOnClinetListener().lguIABonItemQueryComplete())
		{
		    String requestXml = RequestXmlBuilder.buildFeeChargingXml(context, productId,appId);
		    if(requestXml != null) 
		    {
			    return (FeeChargingResult)NetworkClient.sendRequest(context, Defines.IAP_URI.FEE_CHARGING, requestXml);
		    }
		}
		else
			Log.e("LGU_IAB","lguIABonItemQueryComplete is false");
		}
		catch(Exception e)
		{
			Log.e("LGU_IAB","[Exception]: "+e.toString());
			Log.e("LGU_IAB","lguIABonItemQueryComplete");
		}
		return null;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();		
	}

	@Override
	protected final Object doInBackground(Object... obj) {		
		return queryFeeCharging();
	}

	@Override
	protected final void onPostExecute(Object rst) {
		FeeChargingResult result = (FeeChargingResult)rst;

		PurchasePopupDialog.dismissCurrent();
		
		if(result != null) 
		{
			if(result.getResultCode() == 0) 
			{
				LguIAPLib.getContextOnClinetListener().lguIABonItemPurchaseComplete(result.getTransactionId(), result.getSignature());
				String s = "aID는 " + result.getItemInfo().getAppId();
				// Requires getItemInfo to be non-null; a success response without an ItemInfo
				// throws a NullPointerException on the UI thread.
				aId = result.getItemInfo().getAppId();
				// Static field on LguIAPLib, so the app id is visible to code outside this task.
				LguIAPLib.aid_complete=aId;
				LguIAPLib.setDialogType("FinalVersionDownDlg");
				// Unlike the error branches, this passes context without an Activity cast, plus
				// downloadUrl for the download choice.
				LguIAPLib.showPopupDlg(context, "정식판 구매 완료", "정식판 전환 상품을 다운로드 하시겠습니까?", "다운", "아니오", false, this.downloadUrl);
			} 
			else if(result.getResultCode() == 9001 || result.getResultCode() == 9002) 
			{
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)context, "정식판 결재 요청", "확인", "네트워크 에러입니다. 잠시 후 재실행 해주세요");
				LguIAPLib.getContextOnClinetListener().lguIABonError(1, result.getResultCode());
			} 
			else 
			{
				String s = "[ReqFinalVerPurchaseJob] Status is " + result.getResultCode() + ".";
				LguIAPLib.setFlowType("ErrorDlg");
				LguIAPLib.showPopupDlg((Activity)context, "정식판 결재 요청", "확인", result.getMessage());
				LguIAPLib.getContextOnClinetListener().lguIABonError(result.getErrorCode(), result.getResultCode());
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
		
		LguIAPLib.setDialogType("ProgressDlg");
		PurchasePopupDialog.showProgress(context, "결제안내", "잠시만 기다려 주세요");
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		super.onProgressUpdate((Integer[])values);
	}
	
	

}
