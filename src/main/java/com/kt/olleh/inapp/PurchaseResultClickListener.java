/*
 * Confirm button of the result dialog. It runs the base click handling, closes the dialog and
 * stores the constructor's code as the shared result code. It then reports owner.errorCode to the
 * callback, with fixed texts for B007, B009, B010, Z999 and B011 and an empty message for any
 * other code, clearing errorCode in every branch.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import com.kt.olleh.inapp.webpay.DialogClickListener;

/**
 * 인앱결제 결과 창의 확인 버튼 클릭 리스너
 * 
 */
final class PurchaseResultClickListener extends DialogClickListener {
	
	final InAppPurchase owner;
	
	private final int code;
	
	PurchaseResultClickListener(InAppPurchase owner, Dialog dialog, int code) {
		
		super(dialog);
		
		this.owner = owner;
		this.code = code;
	}

	@Override
	public final void onClick(View v) {
		
		super.onClick(v);
		
		owner.resultDialog.close();
		// Assigned after closing and before branching, so the 1002 test below always compares this
		// listener's code.
		InAppPurchase.resultCode = this.code;
		
		if("B007".equals(owner.errorCode)){
			if(owner.callback!=null)owner.callback.OnError(owner.errorCode, "구매한도를 초과하여 더 이상 구매하실 수 없습니다.");
			
			owner.errorCode = "";
			
		} else if("B009".equals(owner.errorCode)){
			
			if(owner.callback!=null)owner.callback.OnError(owner.errorCode, "일별 구매한도를 초과하여 더 이상 구매하실 수 없습니다.");
			
			owner.errorCode = "";
			
		} else if("B010".equals(owner.errorCode)){
			
			if(owner.callback!=null)owner.callback.OnError(owner.errorCode, "월별 구매한도를 초과하여 더 이상 구매하실 수 없습니다.");
			
			owner.errorCode = "";
			
		} else if("Z999".equals(owner.errorCode)){
			
			if(owner.callback!=null)owner.callback.OnError(owner.errorCode, "올레마켓이 설치되지 않았습니다.\n설치 후 다시 시도해 주십시오.");
			
			owner.errorCode = "";
			
		} else {
		
			// For codes other than the limit and install cases, result 1002 restores the password
			// dialog's retry state and makes it current, but only if that dialog exists.
			if(InAppPurchase.resultCode == 1002 && owner.passwordDialog != null) {
				
				owner.passwordDialog.setState(InAppPurchase.passwordRetryState);
				owner.currentDialog = owner.passwordDialog;
			}
			
			if("B011".equals(owner.errorCode)){
				
				if(owner.callback!=null)owner.callback.OnError(owner.errorCode, "보안번호가 틀렸습니다. 다시 입력해 주십시오(오류횟수:5이상)");
				
				owner.errorCode= "";
				
			}else {
				
				// An unknown or empty errorCode is still passed to the callback, with an empty
				// message, and then reset.
				if(owner.callback!=null)owner.callback.OnError(owner.errorCode, "");
				
				owner.errorCode="";
			}
		}
	}
}
