/*
 * Reports a cancelled dialog to the purchase by calling its closeHandler's onClose, so cancelling
 * ends up on the same close path.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;

final class CloseCancelListener implements DialogInterface.OnCancelListener {
	final InAppPurchase purchase;

	CloseCancelListener(InAppPurchase purchase) {
		this.purchase = purchase;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		purchase.closeHandler.onClose();
	}
}
