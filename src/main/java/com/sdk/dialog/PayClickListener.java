/*
 * Pay button handler for WalletPayDialog: it tells the PaymentListener to start the payment
 * through onStart, then dismisses the dialog.
 */
package com.sdk.dialog;

import android.view.View;
import com.sdk.payment.handler.PaymentListener;

final class PayClickListener implements View.OnClickListener {

	final WalletPayDialog dialog;
	private final PaymentListener callback;

	PayClickListener(WalletPayDialog walletpaydialog, PaymentListener callback1) {
		dialog = walletpaydialog;
		callback = callback1;
	}

	@Override
	public final void onClick(View view) {
		callback.onStart();
		dialog.dismiss();
	}
}
