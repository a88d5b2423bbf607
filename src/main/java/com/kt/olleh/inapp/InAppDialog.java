package com.kt.olleh.inapp;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The payment dialogs: a title, a message, no, one or two PIN fields, and buttons added by
 * InAppPurchase with their listeners.
 */
final class InAppDialog extends Dialog {
	private final LinearLayout layout;
	private final TextView messageView;
	private EditText passwordEdit;
	private EditText passwordConfirmEdit;

	InAppDialog(Context context, String title, String message, int pinFields) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		if (!TextUtils.isEmpty(title)) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(18);
			layout.addView(titleView);
		}
		messageView = new TextView(context);
		messageView.setText(message);
		layout.addView(messageView);
		if (pinFields > 0) {
			passwordEdit = pinField(context, "보안번호");
		}
		if (pinFields > 1) {
			passwordConfirmEdit = pinField(context, "보안번호 확인");
		}
		setContentView(layout);
	}

	private EditText pinField(Context context, String hint) {
		EditText edit = new EditText(context);
		edit.setHint(hint);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		layout.addView(edit);
		return edit;
	}

	final Button addButton(String text, View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		layout.addView(button);
		return button;
	}

	final String getPassword() {
		return passwordEdit == null ? null : passwordEdit.getText().toString();
	}

	final EditText getPasswordEdit() {
		return passwordEdit;
	}

	final EditText getPasswordConfirmEdit() {
		return passwordConfirmEdit;
	}

	/** Back to PIN entry after a wrong PIN: the field is cleared. */
	final void setState(int state) {
		if (passwordEdit != null) {
			passwordEdit.setText("");
		}
		if (!isShowing()) {
			show();
		}
	}

	final void close() {
		dismiss();
	}

	final void release() {
		dismiss();
	}
}
