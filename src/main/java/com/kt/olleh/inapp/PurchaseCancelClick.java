package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import com.kt.olleh.inapp.webpay.DialogClickListener;

/**
 * Cancel button. For actions 1031 and 1032 it closes the PIN dialog and shows popup 1009,
 * recording it in resultCode.
 */
final class PurchaseCancelClick extends DialogClickListener {
	final InAppPurchase purchase;
	private final int action;

	PurchaseCancelClick(InAppPurchase purchase, Dialog dialog, int action) {
		super(dialog);
		this.purchase = purchase;
		this.action = action;
	}

	@Override
	public final void onClick(View v) {
		super.onClick(v);
		switch (action) {
		case 1031:
		case 1032:
			purchase.passwordDialog.close();
			InAppPurchase.resultCode = 1009;
			purchase.sendMessage(1009);
			break;
		}
	}
}
