/*
 * Checks the two password fields of the setup dialog and, once they agree, hands the password to
 * the owner and switches to a progress display; both inputs are trimmed before any check.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;
import com.kt.olleh.inapp.webpay.DialogClickListener;

/**
 * 보안번호 설정 창의 확인 버튼 클릭 리스너
 * 
 */
final class PasswordConfirmClickListener extends DialogClickListener {
	
	final InAppPurchase owner;
	
	PasswordConfirmClickListener(InAppPurchase owner, Dialog dialog) {
		
		super(dialog);
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		
		String passwordStr = owner.passwordSetupDialog.getPasswordEdit().getText().toString().trim();
		String confirmPasswordStr = owner.passwordSetupDialog.getPasswordConfirmEdit().getText().toString().trim();

		// A trimmed length under 4 counts as missing; for example "12 " trims to 2 characters,
		// shows a toast and leaves the dialog open for another try.
		if (passwordStr.length() < 4) { 
			
			Toast.makeText(owner.context, 
					"보안번호를 입력해 주십시오.", 
					Toast.LENGTH_SHORT).show();
		}
		else if (confirmPasswordStr.length() < 4) {
			
			Toast.makeText(owner.context, 
					"보안번호 확인을 입력해 주십시오.", 
					Toast.LENGTH_SHORT).show();
		}
		else if (!passwordStr.equals(confirmPasswordStr)) {  

			Toast.makeText(owner.context, 
					"보안번호와 보안번호 확인이 다릅니다. 다시 입력해 주십시오.", 
					Toast.LENGTH_SHORT).show();
		}
		else if (passwordStr.equals(confirmPasswordStr)) {  

			owner.setPassword(passwordStr);
			
			// progressMessage is assigned before message 1003 is sent; PaymentMessageHandler maps
			// 1003 to showProgressDialog.
			owner.progressMessage = "처리중";
			
			owner.sendMessage(1003);
			owner.passwordSetupDialog.close();
		}
	}
}
