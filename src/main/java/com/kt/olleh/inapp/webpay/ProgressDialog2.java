package com.kt.olleh.inapp.webpay;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The wait dialog of the payment pages.
 */
public class ProgressDialog2 extends ProgressDialog {
	public ProgressDialog2(Context context, String message) {
		super(context);
		setMessage(message);
		setCancelable(true);
	}
}
