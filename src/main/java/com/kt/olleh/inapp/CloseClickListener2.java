/*
 * Click listener that runs the base DialogClickListener handling for the dialog it was built with,
 * and then notifies the purchase's closeHandler through onClose.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import com.kt.olleh.inapp.webpay.DialogClickListener;

final class CloseClickListener2 extends DialogClickListener {
	final InAppPurchase purchase;

	CloseClickListener2(InAppPurchase purchase, Dialog dialog) {
		super(dialog);
		this.purchase = purchase;
	}

	@Override
	public final void onClick(View v) {
		super.onClick(v);
		purchase.closeHandler.onClose();
	}
}
