/*
 * Confirm button handler for the lock screen, reading both the typed text and the expected
 * password straight from the activity's fields.
 */
package com.cynetix.lguiab.manager.gui;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

// 입력한 비밀번호가 일치하면 결과를 돌려주고 화면을 닫음
final class PasswordConfirmListener implements View.OnClickListener {
	final InAppLockActivity activity;
	
	PasswordConfirmListener(InAppLockActivity activity) {
		this.activity = activity; 
	}
	
	@Override
	public void onClick(View v) {
	    // The match is exact and case-sensitive; on a mismatch the screen stays open so the user
	    // can retry.
	    if(activity.passwordInput.getText().toString().equals(activity.password)) {
	    	activity.setResult(Activity.RESULT_OK, activity.resultIntent);
			activity.finish();
	    }
	    else {
	    	Toast.makeText(activity, "비밀번호를 입력하지 않았거나, 형식이 올바르지 않습니다. 다시 입력해 주세요.", Toast.LENGTH_SHORT).show();
	    }
	}
}
