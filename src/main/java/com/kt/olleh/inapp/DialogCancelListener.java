/*
 * Cancel handler that stores result code 1009, sends message 1009 (handleCancel in
 * PaymentMessageHandler) and then dismisses the owner's payment info dialog.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	
	final InAppPurchase owner;
	
	DialogCancelListener(InAppPurchase owner) {
		
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		
		InAppPurchase.resultCode = 1009;
		owner.sendMessage(1009);
		owner.payInfoDialog.dismiss();
	}
}
