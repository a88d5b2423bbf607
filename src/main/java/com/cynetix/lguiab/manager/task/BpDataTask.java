/*
 * Background task that checks its inputs and then asks NetworkClient.requestBpData for BP data.
 * onPreExecute shows a progress dialog. doInBackground validates the app id, phone number, server
 * address, port and product id in that order, and returns an error string for the first check that
 * fails. onPostExecute dismisses the dialog and shows a ConfirmMessage's text in a popup. Any
 * other result, including the validation error strings, is only logged.
 */
package com.cynetix.lguiab.manager.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.manager.gui.PurchasePopupDialog;
import com.cynetix.lguiab.manager.net.NetworkClient;
import com.cynetix.lguiab.net.ConfirmMessage;
import com.cynetix.lguiab.net.DeviceInfo2;

public final class BpDataTask extends AsyncTask<String, Integer, Object> {
	
	private Context				context = null;
	private String				appId = null;
	private String				productId = null;
	/**
	 * Fixed to LG_TELECOM; no constructor argument changes it.
	 */
	private Defines.KOR_TELECOM_INFO telecomInfo = Defines.KOR_TELECOM_INFO.LG_TELECOM;
	private String				bpServerIp = null;
	private int					bpServerPort = 0;
	private String				userId = null;
	private String				telNumber = null;
	
	/**
	 * True only for a non-null, non-empty string of exactly the given length; for example, a
	 * 12-character app id passes, while 11 or 13 characters fail.
	 */
	private static boolean isValidLength(String str, int length) {
		return (str != null && "".equals(str) == false && 
			    str.length() == length);
	}

	public BpDataTask(String session_userId, Context context, String appId, String productID, String number, String serverIP, int serverPort) {
		userId = session_userId;
		this.context        = context;
		this.appId          = appId;
		this.productId      = productID;
		this.telNumber      = number;
		this.bpServerIp        = serverIP;
		this.bpServerPort      = serverPort;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();		
	}

	@Override
	protected final Object doInBackground(String... arg0) {
		Object result = null;
		String local_mAppId = appId;
		// The number sent to the server comes from DeviceInfo2.getPhoneNumber, not from telNumber,
		// which is only length-checked.
		String local_mMin = DeviceInfo2.getPhoneNumber();
		String local_bpServerIP = bpServerIp;
		int local_bpServerPort = bpServerPort;
		String local_productID = productId;
						
		// Basic Param Chk
		// AppID Chk
		if(!isValidLength(appId, 12))
		{
			result = new String("ApplicationID error chk");
		}
		// Number Chk
		else if(!isValidLength(telNumber, 11))
		{
			result = new String("Telephone Number error chk");
		}
		else if(bpServerIp == null || "".equals(bpServerIp))
		{
			result = new String("Application Server IP error chk");
		}
		// Server Port
		else if(bpServerPort == 0)
		{
			// Only zero is rejected, so negative or out-of-range port values pass this check.
			result = new String("Application Server Port error chk");
		}
		// Product ID Chk
		else if(!isValidLength(productId, 12))
		{
			result = new String("Product ID error chk");
		}
		else {
			result = NetworkClient.requestBpData(userId, context, telecomInfo, local_mAppId, local_mMin, local_bpServerIP, local_bpServerPort, local_productID);
		}
		
		return result; 
	}

	@Override
	protected final void onPostExecute(Object obj) {
		// Dismisses the dialog before branching so that it closes for each result, including
		// validation failures.
		PurchasePopupDialog.dismissCurrent();

		if(obj == null) 
		{
			Log.e("LGU_IAB", "[Error] BPDataJob is null.");
		} 
		else if(obj instanceof ConfirmMessage) 
		{
			ConfirmMessage confirm = (ConfirmMessage)obj;
			String msg = confirm.getMessage();			
			// context is cast to Activity here, so the task must be built with an Activity
			// context.
			LguIAPLib.showPopupDlg((Activity)context, "BPData 요청", "확인", msg);
		}
		else
		{
			Log.e("LGU_IAB", "[Error] BPDataJob error");
		}
	
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		PurchasePopupDialog.showProgress(context, "BPData 요청", "잠시만 기다려 주세요");
	}
	
	
}
