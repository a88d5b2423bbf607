/*
 * Positive button of the back-press alert: closes the payment dialog and reports code 1009 to the
 * purchase callback, as cancelPayment does.
 */
package com.kt.olleh.inapp.webpay;

import android.content.DialogInterface;

final class PaymentCancelListener implements android.content.DialogInterface.OnClickListener {
	PaymentCancelListener(DialogWebPay aDialog) {
		dialog = aDialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int id) {
		dialog.closeDialog();
		dialog.callback.notifyResult(1009);
	}

	final DialogWebPay dialog;
}
