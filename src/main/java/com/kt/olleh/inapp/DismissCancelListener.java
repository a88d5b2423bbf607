/*
 * Cancelling the dialog dismisses the purchase's waitDialog and posts message 1004, the same code
 * PurchaseResultHandler posts while a session timer exists.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
	final InAppPurchase purchase;

	DismissCancelListener(InAppPurchase purchase) {
		this.purchase = purchase;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		purchase.waitDialog.dismiss();
		purchase.sendMessage(1004);
	}
}
