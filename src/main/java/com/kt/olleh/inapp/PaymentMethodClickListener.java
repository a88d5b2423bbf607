/*
 * Maps the clicked view's tag to a payment method code and label, then requests payment info for
 * the current order and price and sends 1003 to show progress.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import com.kt.olleh.inapp.webpay.DialogClickListener;

final class PaymentMethodClickListener extends DialogClickListener {
	
	final InAppPurchase owner;
	
	PaymentMethodClickListener(InAppPurchase owner, Dialog dialog) {
		
		super(dialog);
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		
		super.onClick(v);
		// Tag "1" selects the default handset pay type and "2" selects code 02. Any other tag
		// keeps the previously chosen method but still requests info.
		String type = v.getTag().toString();
		if ("1".equalsIgnoreCase(type)) {
			
			owner.payMethodCode = UserInfoProvider.defaultPayType;
			owner.payMethodName = "핸드폰 결제";
		}
		else if ("2".equalsIgnoreCase(type)) {
			
			owner.payMethodCode = "02";
			owner.payMethodName = "인터넷전화 결제";
		}
		
		owner.requestPayInfo(owner.order, owner.price);
		owner.progressCancelText = "취소";
		owner.progressMessage = "정보요청중..";
		owner.sendMessage(1003);
	}
}
