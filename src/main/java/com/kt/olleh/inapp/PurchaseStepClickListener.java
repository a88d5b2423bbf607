/*
 * Confirm button for the purchase steps that need no password, branching on the step code given at
 * construction.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import com.kt.olleh.inapp.webpay.DialogClickListener;

final class PurchaseStepClickListener extends DialogClickListener {
	
	final InAppPurchase owner;
	
	private final int code;
	
	PurchaseStepClickListener(InAppPurchase owner, Dialog dialog, int code) {
		
		super(dialog);
		
		this.owner = owner;
		this.code = code;
	}

	@Override
	public final void onClick(View v) {
		
		switch (this.code) {
		
		case 1021:
			// Deliberate fall-through: 1021 moves the shared step to 1022 and then requests
			// payment as 1022 does, passing "none" as the password.
			InAppPurchase.currentStep = 1022;
			// 이어서 결제를 요청한다
		case 1022:
			owner.requestPurchase(owner.order, owner.price, "none");
			owner.progressCancelText = "취소";
			owner.progressMessage = "결제 요청 중...";
			owner.sendMessage(1003);
			// The progress text and message are set and 1003 is sent before the purchase dialog
			// closes.
			owner.purchaseDialog.close();
			break;
			
		case 1023:
			if(owner.callback != null) {
				
				owner.callback.OnResultPurchase(owner.apiCode, 
						owner.appId, 
						owner.order);
			}
			
			owner.purchaseDialog.close();
			owner.finishPurchase();
			
			// Message 1015 (requestReceipt) follows finishPurchase and is sent only when
			// receiptOption is non-null, non-empty and not "N".
			if(owner.receiptOption != null 
					&& !"".equals(owner.receiptOption)
					&& "N".equals(owner.receiptOption) == false){
				owner.sendMessage(1015);
			}
			break;
			
		case 1024:
			owner.purchaseDialog.close();
			owner.handlePurchaseError();
			break;
			
		default:
			break;
		}
	}
}
