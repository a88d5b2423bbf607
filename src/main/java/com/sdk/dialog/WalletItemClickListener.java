/*
 * Handles taps in the wallet selection list: a wallet with enough points becomes the adapter's
 * selection, the selector closes, and its listener is told to refresh; otherwise a toast reports
 * insufficient balance.
 */
package com.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import com.b.payment.model.Wallet;

final class WalletItemClickListener implements AdapterView.OnItemClickListener {

	final WalletSelectDialog dialog;
	private final Context context;

	WalletItemClickListener(WalletSelectDialog walletselectdialog, Context context1) {
		dialog = walletselectdialog;
		context = context1;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// The position indexes the same list the adapter was built from, so row i is
		// wallets.get(i).
		Wallet wallet = (Wallet) dialog.wallets.get(i);

		//这里是设置选择钱包的高亮显示
		if (wallet.hasEnoughPoints())
		{
			dialog.adapter.setSelected(i);
			dialog.dismiss();

			//最后回调 刷新页面
			dialog.listener.onResume();
		} else {
			Toast.makeText(context, "Insufficient Balance.", Toast.LENGTH_LONG).show();
		}
	}
}
