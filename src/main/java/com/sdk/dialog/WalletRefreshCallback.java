/*
 * Listener that WalletPayDialog gives to WalletSelectDialog. Only onResume does anything: it
 * re-runs refreshBalance so the pay dialog shows the wallet state after a selection. The other
 * callbacks do nothing, and handleResponse returns false.
 */
package com.sdk.dialog;

import android.content.Context;
import com.android.network.b;
import com.sdk.payment.handler.PaymentListener;

final class WalletRefreshCallback implements PaymentListener {

	private final Context context;
	final WalletPayDialog dialog;

	WalletRefreshCallback(WalletPayDialog walletpaydialog, Context context1) {
		dialog = walletpaydialog;
		context = context1;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onResume() {
		dialog.refreshBalance(context);
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void setCredentials(String s, String s1) {
	}

	@Override
	public final boolean handleResponse(b response) {
		return false;
	}
}
