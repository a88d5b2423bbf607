/*
 * Handles clicks on the password payment step, choosing the action from the step code fixed at
 * construction. Codes 1031 and 1032 request the purchase with either the saved password or the one
 * typed into the password dialog. Code 1033 reports success, finishes the purchase and may request
 * a receipt, and code 1034 passes control to error handling.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;
import com.kt.olleh.inapp.common.Config;
import com.kt.olleh.inapp.webpay.DialogClickListener;

final class PasswordStepClickListener extends DialogClickListener {
	
	final InAppPurchase owner;
	
	private final int code;
	
	PasswordStepClickListener(InAppPurchase owner, Dialog dialog, int code) {
		
		super(dialog);
		
		this.owner = owner;
		this.code = code;
	}

	@Override
	public final void onClick(View v) {
		
		switch (this.code) {
			
		case 1031:
			// Deliberate fall-through: step 1031 moves the shared step to 1032 and then requests
			// payment exactly as 1032 does.
			InAppPurchase.currentStep = 1032;
			// 이어서 결제를 요청한다
		case 1032:
			// The saved password is used only when the saved flag is set and the stored value is
			// non-null and non-empty; otherwise the typed password is read.
			if(Config.passwordSaved 
					&& Config.savedPassword != null 
					&& "".equals(Config.savedPassword) == false) {
				
				owner.requestPurchase(owner.order, owner.price, Config.savedPassword);
				owner.progressCancelText = "취소";
				owner.progressMessage = "결제 요청 중...";
				owner.sendMessage(1003);
			}
			else {
				
				String passwordStr = owner.passwordDialog.getPassword();

				if(passwordStr != null) { 

					// Only exactly four characters go ahead. A null password does nothing, and any
					// other length, for example 3 or 5, shows a toast.
					if (passwordStr.length() == 4 ){
						
						owner.requestPurchase(owner.order, 
								owner.price, 
								passwordStr);
						
						// The typed password is stored after the request is made, but
						// passwordSaved is left unchanged here.
						Config.savedPassword = passwordStr;
						owner.progressCancelText = "취소";
						owner.progressMessage = "결제 요청 중...";
						owner.sendMessage(1003);
					}
					else {
						
						Toast.makeText(owner.context, 
								"보안번호를 입력해 주십시오.", 
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
			
		case 1033:
			if(owner.callback != null) { 

				owner.callback.OnResultPurchase(owner.apiCode, 
						owner.appId, 
						owner.order);
			}
			owner.passwordDialog.close();
			owner.finishPasswordPurchase();
			
			// Message 1015 (requestReceipt) is sent after finishPasswordPurchase unless
			// receiptOption is null, empty or "N".
			if(owner.receiptOption != null 
					&& !"".equals(owner.receiptOption)
					&& "N".equals(owner.receiptOption) == false) {
					
				owner.sendMessage(1015);
			}
			break;
			
		case 1034:
			owner.passwordDialog.close();
			owner.handlePurchaseError();
			break;
		}
	}
}
