/*
 * Cancel handler for the payment method dialog: it stores result code 1009, sends message 1009 and
 * then closes that dialog.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;

final class PaymentCancelListener implements DialogInterface.OnCancelListener {
	
	final InAppPurchase owner;
	
	PaymentCancelListener(InAppPurchase owner) {
		
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		
		InAppPurchase.resultCode = 1009;
		owner.sendMessage(1009);
		owner.payMethodDialog.close();
	}
}
