/*
 * Dismiss button for the purchase dialog, acting on the step code given at construction. Step 1023
 * only closes the dialog; any other code stores result code 1009 and sends message 1009 before
 * closing.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import com.kt.olleh.inapp.webpay.DialogClickListener;

final class PurchaseDismissClickListener extends DialogClickListener {
	
	final InAppPurchase owner;
	
	private final int code;
	
	PurchaseDismissClickListener(InAppPurchase owner, Dialog dialog, int code) {
		
		super(dialog);
		
		this.owner = owner;
		this.code = code;
	}

	@Override
	public final void onClick(View v) {
		
		super.onClick(v);
		
		switch (this.code) {
		
		case 1023:
			owner.purchaseDialog.close();
			break;
			
		default:
			InAppPurchase.resultCode = 1009;
			owner.sendMessage(1009);
			owner.purchaseDialog.close();
			break;
		}
	}
}
