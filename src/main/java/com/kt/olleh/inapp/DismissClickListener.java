/*
 * Click handler whose onClick only delegates to DialogClickListener, unlike its siblings, which
 * also drive the purchase flow through the owner.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import com.kt.olleh.inapp.webpay.DialogClickListener;

final class DismissClickListener extends DialogClickListener {
	
	final InAppPurchase owner;
	
	DismissClickListener(InAppPurchase owner, Dialog dialog) {
		
		super(dialog);
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		
		super.onClick(v);
	}
}
