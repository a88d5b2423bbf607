/*
 * Dialog listing the user's wallets in a ListView backed by WalletAdapter. Taps go to
 * WalletItemClickListener, which selects a wallet with enough points and notifies the listener
 * given here. With three or more wallets the list height is set from a dimension resource, and the
 * list opens scrolled to the preferred wallet.
 */
package com.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.sdk.payment.handler.PaymentListener;
import com.sdk.payment.dialog.adapter.WalletAdapter;
import com.b.payment.model.Wallet;
import com.util.support.ResourceLookup;

import java.util.ArrayList;

/**
 * 就是显示积分还是money 的钱包信息
 *
 */
// 选择钱包 ListView 所在的dialog
public final class WalletSelectDialog extends BaseDialog {

	private LayoutInflater inflater;
	private View view;
	private ListView walletList;
	private LinearLayout selectorList;
	ArrayList wallets = new ArrayList();
	WalletAdapter adapter;

	public WalletSelectDialog(final Context context, ArrayList arraylist, final PaymentListener callback) {
		super(context, callback);
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(ResourceLookup.getLayout(context, "mol_wall_select"), null);
		walletList = (ListView) view.findViewById(ResourceLookup.getId(context, "wallet_select_list"));;

		setContentView(view);

		// This lookup runs on the dialog itself, so it must come after setContentView.
		selectorList = (LinearLayout) findViewById(ResourceLookup.getId(context, "selectorList"));
		wallets = arraylist;

		// 设置LinearLayout的高度
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) selectorList
				.getLayoutParams();
		// With fewer than three wallets the layout's own height is kept.
		if (wallets.size() >= 3) {
			params.height = (int) (context.getResources()
					.getDimension(ResourceLookup.getDimen(context, "mol_select_wallet_height")));
			selectorList.setLayoutParams(params);
		}

		// 显示钱包列表
		adapter = new WalletAdapter(context, wallets);
		walletList.setAdapter(adapter);
		walletList.setOnItemClickListener(new WalletItemClickListener(WalletSelectDialog.this, context));

		if (wallets != null) {
			// Each preferred wallet calls setSelection, so if several are flagged the last one
			// wins.
			for (int i = 0; i < wallets.size(); i++) {
				Wallet wallet = (Wallet) wallets.get(i);
				// 当用户打开钱包界面 dialog
				if (wallet.isPreferredFlag()) {
					walletList.setSelection(i);
				}
			}
		}

	}
}
