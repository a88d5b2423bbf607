package com.kt.olleh.inapp;

import android.content.DialogInterface;

/**
 * Handles dialog cancel according to the action given at construction. Unlisted actions do
 * nothing.
 */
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
			purchase.pinDialog.close();
			InAppPurchase.lastPopup = 1009;
			purchase.showPopup(1009);
			break;

		case 1033:
			// The stored resultValue reaches the listener before completePurchase runs.
			if (purchase.listener != null) {
				purchase.listener.OnResultPurchase(purchase.resultValue, purchase.itemId, purchase.itemInfo); 
			}
			
			purchase.completePurchase();
			break;

		case 1034:
			purchase.closePurchase();
			break;
		}
	}
}
