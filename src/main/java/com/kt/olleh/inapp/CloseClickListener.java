/*
 * Click handler that releases the payment info dialog before running the base click handling, then
 * sends message 1010, which PaymentMessageHandler routes to goBack.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import com.kt.olleh.inapp.webpay.DialogClickListener;

final class CloseClickListener extends DialogClickListener {
	
	final InAppPurchase owner;
	
	CloseClickListener(InAppPurchase owner, Dialog dialog) {
		
		super(dialog);
		this.owner = owner;
	}


	@Override
	public final void onClick(View v) {
		
		owner.payInfoDialog.release();
		
		super.onClick(v);
		
		owner.sendMessage(1010);
	}
}
