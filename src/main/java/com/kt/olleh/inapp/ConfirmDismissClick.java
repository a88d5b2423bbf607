/*
 * Button counterpart of ConfirmDismissCancel: it dismisses confirmDialog and calls
 * handlePurchaseError, and only after both does it run the base DialogClickListener handling for
 * the view.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import com.kt.olleh.inapp.webpay.DialogClickListener;

final class ConfirmDismissClick extends DialogClickListener {
	final InAppPurchase purchase;

	ConfirmDismissClick(InAppPurchase purchase, Dialog dialog) {
		super(dialog);
		this.purchase = purchase;
	}

	@Override
	public final void onClick(View v) {
		purchase.confirmDialog.dismiss();
		purchase.handlePurchaseError();
		super.onClick(v);
	}
}
