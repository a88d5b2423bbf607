/*
 * Click handler that closes the password setup dialog, stores 1009 as the shared result code and
 * sends message 1009, which PaymentMessageHandler routes to handleCancel.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import com.kt.olleh.inapp.webpay.DialogClickListener;

final class CancelClickListener extends DialogClickListener {
	
	final InAppPurchase owner;
	
	CancelClickListener(InAppPurchase owner, Dialog dialog) {
		
		super(dialog);
		this.owner = owner;
	}


	@Override
	public final void onClick(View v) {
		
		super.onClick(v);
		
		owner.passwordSetupDialog.close();
		InAppPurchase.resultCode = 1009;
		owner.sendMessage(1009);
	}
}
