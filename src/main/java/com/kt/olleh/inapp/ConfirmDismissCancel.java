/*
 * When the confirm dialog is cancelled, this dismisses the purchase's confirmDialog and then
 * routes into handlePurchaseError, in that order.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;

final class ConfirmDismissCancel implements DialogInterface.OnCancelListener {
	final InAppPurchase purchase;

	ConfirmDismissCancel(InAppPurchase purchase) {
		this.purchase = purchase;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		purchase.confirmDialog.dismiss();
		purchase.handlePurchaseError();
	}
}
