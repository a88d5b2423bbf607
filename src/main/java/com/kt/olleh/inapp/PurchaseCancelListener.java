/*
 * Turns a dialog cancel into a purchase step chosen by the action code given at construction. 1031
 * and 1032 close the password dialog and post popup 1009, 1033 reports the stored result and
 * finishes the password purchase, and 1034 calls handlePurchaseError. Any other code does nothing.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;

final class PurchaseCancelListener implements DialogInterface.OnCancelListener {
	final InAppPurchase purchase;
	private final int action;

	PurchaseCancelListener(InAppPurchase purchase, int action) {
		this.purchase = purchase;
		this.action = action;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		switch (action) {
		case 1031:
		case 1032:
			purchase.passwordDialog.close();
			// resultCode is static, so the 1009 is seen through every InAppPurchase instance.
			InAppPurchase.resultCode = 1009;
			purchase.sendMessage(1009);
			break;

		case 1033:
			// The stored apiCode reaches the listener before finishPasswordPurchase runs.
			if (purchase.callback != null) {
				purchase.callback.OnResultPurchase(purchase.apiCode, purchase.appId, purchase.order); 
			}
			
			purchase.finishPasswordPurchase();
			break;

		case 1034:
			purchase.handlePurchaseError();
			break;
		}
	}
}
