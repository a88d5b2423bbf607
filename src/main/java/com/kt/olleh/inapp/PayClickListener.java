/*
 * Click handler that prepares the purchase, releases the payment info dialog, then sets flow state
 * 3 and the shared step to 1021 before sending 1008, so showPurchaseStep receives 1021.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import com.kt.olleh.inapp.webpay.DialogClickListener;

final class PayClickListener extends DialogClickListener {
	
	final InAppPurchase owner;
	
	PayClickListener(InAppPurchase owner, Dialog dialog) {
		
		super(dialog);
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		
		owner.preparePurchase();
		
		owner.payInfoDialog.release();
		
		super.onClick(v);
		
		owner.flowState = 3;
		InAppPurchase.currentStep = 1021;
		owner.sendMessage(1008);
	}
}
