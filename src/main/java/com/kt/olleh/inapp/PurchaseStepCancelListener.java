/*
 * Cancel handler for the purchase dialog, acting on the step code. Steps 1021 and 1022 store and
 * send 1009 and then close the dialog. Step 1023 reports success to the callback and finishes the
 * purchase without sending a receipt request, 1024 goes to error handling, and other codes do
 * nothing.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;

final class PurchaseStepCancelListener implements DialogInterface.OnCancelListener {
	
	final InAppPurchase owner;
	
	private final int code;
	
	PurchaseStepCancelListener(InAppPurchase owner, int code) {
		
		this.owner = owner;
		this.code = code;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		
		switch (this.code) {
		
		case 1021:
		case 1022:
			InAppPurchase.resultCode = 1009;
			owner.sendMessage(1009);
			owner.purchaseDialog.close();
			break;
			
		case 1023:
			if(owner.callback != null) { 

				owner.callback.OnResultPurchase(owner.apiCode, 
						owner.appId, 
						owner.order);
			}
			
			owner.finishPurchase();
			break;
			
		case 1024:
			owner.handlePurchaseError();
			break;
		}
	}
}
