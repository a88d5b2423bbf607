/*
 * Click handler that runs the base click handling, sends message 1010 (routed to goBack by
 * PaymentMessageHandler) and only then closes the purchase dialog.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import com.kt.olleh.inapp.webpay.DialogClickListener;

final class ConfirmCloseClickListener extends DialogClickListener {
	
	final InAppPurchase owner;
	
	ConfirmCloseClickListener(InAppPurchase owner, Dialog dialog) {
		
		super(dialog);
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		
		super.onClick(v);
		
		owner.sendMessage(1010);
		owner.purchaseDialog.close();
	}
}
