/*
 * Cancel button handler for the lock screen: it resets the library dialog type to "None", finishes
 * the activity, then reports the purchase cancel to the client listener.
 */
package com.cynetix.lguiab.manager.gui;

import android.view.View;

import com.cynetix.lguiab.LguIAPLib;

final class CancelClickListener implements View.OnClickListener {
	final InAppLockActivity activity;
	
	CancelClickListener(InAppLockActivity activity) {
		this.activity = activity; 
	}
	
	@Override
	public void onClick(View v) {
		LguIAPLib.setDialogType("None");
		activity.finish();
		LguIAPLib.getContextOnClinetListener().lguIABonDlgPurchaseCancel();
		
	}
}
