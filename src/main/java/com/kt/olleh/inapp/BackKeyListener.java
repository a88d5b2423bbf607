/*
 * Blocks the Back key on the dialog it is set on: onKey returns true for the first Back press and
 * for its tracked release, so the dialog's own Back handling does not run for either.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	final InAppPurchase purchase;

	BackKeyListener(InAppPurchase purchase) {
		this.purchase = purchase;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		boolean canceled = false;

		// consume the back key so the dialog is not closed by it
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Tracking is what makes isTracking() true on the matching release, which the second
			// branch needs.
			event.startTracking();
			canceled = true;
		} else if (event.getAction() == KeyEvent.ACTION_UP
				&& keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			canceled = true;
		}

		return canceled;
	}
}
