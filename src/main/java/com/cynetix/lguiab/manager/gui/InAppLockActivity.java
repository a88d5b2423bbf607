package com.cynetix.lguiab.manager.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The in-app lock screen: asks for the lock password (extra "password") before a purchase and
 * returns RESULT_OK when it matches.
 */
public class InAppLockActivity extends Activity {
	EditText passwordInput;
	String password;
	Intent resultIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		password = getIntent().getStringExtra("password");
		resultIntent = new Intent();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText("잠금 비밀번호를 입력해 주세요");
		layout.addView(title);
		passwordInput = new EditText(this);
		passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		layout.addView(passwordInput);
		Button okButton = new Button(this);
		okButton.setText("확인");
		okButton.setOnClickListener(new PasswordConfirmListener(this));
		layout.addView(okButton);
		Button cancelButton = new Button(this);
		cancelButton.setText("취소");
		cancelButton.setOnClickListener(new CancelClickListener(this));
		layout.addView(cancelButton);
		setContentView(layout);
	}
}
