package com.kt.olleh.inapp.webpay;

import android.app.Dialog;
import android.view.View;

/**
 * A button of a payment dialog: the click closes the dialog. Buttons that must keep the dialog
 * open on bad input don't call this onClick.
 */
public abstract class DialogClickListener implements View.OnClickListener {
	private final Dialog dialog;

	public DialogClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
