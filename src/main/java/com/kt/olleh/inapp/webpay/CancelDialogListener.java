/*
 * Cancels only the back-press confirmation alert, so the payment page stays open and nothing is
 * reported.
 */
package com.kt.olleh.inapp.webpay;

import android.content.DialogInterface;

final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
	CancelDialogListener(DialogWebPay aDialog) {
		dialog = aDialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int id) {
		dialogInterface.cancel();
	}

	final DialogWebPay dialog;
}
