/*
 * Opens WalletPayDialog's wallet selector when there are at least two wallets; with fewer it only
 * shows a toast.
 */
package com.sdk.dialog;

import android.content.Context;
import android.view.View;
import com.util.support.DisplayUtil;

final class WalletListClickListener implements View.OnClickListener {

	final WalletPayDialog dialog;
	private final Context context;

	WalletListClickListener(WalletPayDialog walletpaydialog, Context context1) {
		dialog = walletpaydialog;
		context = context1;
	}

	@Override
	public final void onClick(View view) {
		// This matches the size > 1 check that decides whether the pay dialog shows its
		// other-wallets button.
		if (dialog.wallets.size() >= 2) {
			//开启钱包选择界面
			dialog.walletSelector.show();
		} else {
			DisplayUtil.showToast("Only one wallet.", context);
		}
	}
}
