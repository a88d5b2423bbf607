/*
 * Cancel handler for the password setup dialog: it closes that dialog first, then stores result
 * code 1009 and sends message 1009.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;

final class PasswordCancelListener implements DialogInterface.OnCancelListener {
	
	final InAppPurchase owner;
	
	PasswordCancelListener(InAppPurchase owner) {
		
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		
		owner.passwordSetupDialog.close();
		InAppPurchase.resultCode = 1009;
		owner.sendMessage(1009);
	}
}
