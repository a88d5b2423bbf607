/*
 * Cancel handler for the result dialog: it closes the dialog, stores the constructor's code as the
 * shared result code and reports owner.errorCode to the callback. Codes B007, B009, B010, Z999 and
 * B011 get fixed texts and any other code gets an empty message. Every branch resets errorCode to
 * empty afterwards.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;

final class PurchaseResultCancelListener implements DialogInterface.OnCancelListener {
	
	final InAppPurchase owner;
	
	private final int code;
	
	PurchaseResultCancelListener(InAppPurchase owner, int code) {
		
		this.owner = owner;
		this.code = code;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		
		owner.resultDialog.close();
		// The result code is set before the branching, so the 1002 check below sees this
		// listener's code.
		InAppPurchase.resultCode = this.code;
		
		if("B007".equals(owner.errorCode)){
			if(owner.callback!=null)owner.callback.OnError(owner.errorCode, "구매한도를 초과하여 더 이상 구매하실 수 없습니다.");
			
			owner.errorCode= "";
		} else if("B009".equals(owner.errorCode)){
			
			if(owner.callback!=null)owner.callback.OnError(owner.errorCode, "일별 구매한도를 초과하여 더 이상 구매하실 수 없습니다.");
			
			owner.errorCode= "";
		} else if("B010".equals(owner.errorCode)){
			
			if(owner.callback!=null)owner.callback.OnError(owner.errorCode, "월별 구매한도를 초과하여 더 이상 구매하실 수 없습니다.");
			
			owner.errorCode="";
		} else if("Z999".equals(owner.errorCode)){
			
			if(owner.callback!=null) owner.callback.OnError(owner.errorCode, "올레마켓이 설치되지 않았습니다.\n설치 후 다시 시도해 주십시오.");
			
			owner.errorCode = "";
		} else {
			
			// Only outside the B007, B009, B010 and Z999 branches: a result code of 1002 puts an
			// existing password dialog back into the retry state and makes it the current dialog.
			if(InAppPurchase.resultCode == 1002 && owner.passwordDialog != null) {
				
				owner.passwordDialog.setState(InAppPurchase.passwordRetryState);
				owner.currentDialog = owner.passwordDialog;
			}
			
			if("B011".equals(owner.errorCode)){
				
				if(owner.callback != null) owner.callback.OnError(owner.errorCode, "보안번호가 틀렸습니다. 다시 입력해 주십시오(오류횟수:5이상)");
				
				owner.errorCode= "";
			}
			else {
				
				// The callback is optional; when it is null the error goes unreported, but
				// errorCode is still cleared.
				if(owner.callback != null) owner.callback.OnError(owner.errorCode, "");
				
				owner.errorCode= "";
			}
		}
	}
}
