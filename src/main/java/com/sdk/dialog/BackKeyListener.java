/*
 * Handles the back key for a BaseDialog: on key-down it dismisses the dialog and calls the
 * listener's onResume, unless the dialog is marked cancelled or has no listener.
 */
package com.sdk.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

	final BaseDialog dialog;

	BackKeyListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyevent.getAction() == KeyEvent.ACTION_DOWN) {
				if (!dialog.cancelled) {
					if (dialog.listener != null) {
						dialog.dismiss();
						dialog.listener.onResume();
					}
				}
			}
			// Returning true for both the down and up events consumes back, so the dialog stays
			// open whenever the branch above did not dismiss it.
			flag = true;
		}
		return flag;
	}
}
