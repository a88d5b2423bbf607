/*
 * Payment confirmation dialog that shows the amount, the account username, a description and the
 * default wallet's points, and lets the user pay, switch wallets or expand a folded details
 * section. The constructor binds the views, fills them from PaymentDetails and wires the helper
 * listeners, which act on its package-private fields. refreshBalance recomputes the balance lines
 * and the pay button state. It runs at construction and again through WalletRefreshCallback after
 * a wallet is chosen in the selector.
 */
package com.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sdk.payment.handler.PaymentListener;
import com.b.payment.model.PaymentDetails;
import com.b.payment.model.Wallet;
import com.util.support.DisplayUtil;
import com.util.support.ResourceLookup;

import java.util.ArrayList;

public final class WalletPayDialog extends BaseDialog {

	// 界面对象
	private LayoutInflater inflater;
	private View root;
	private RelativeLayout folderHeader;
	/**
	 * Package-private so that FolderToggleListener can toggle this section, folderButton and
	 * pointOperatorText together.
	 */
	LinearLayout folderContent;
	ImageButton folderButton;
	private TextView otherWalletsText, pointsText, emailText, descriptionText, needPointsText,
			ownPointsText;
	private Button payButton;
	private LinearLayout balanceLayout;
	private RelativeLayout otherWalletsButton;
	private TextView balanceStateText;
	TextView pointOperatorText;
	private TextView moneyTypeText;

	// 数据对象
	private PaymentDetails info;
	private Wallet wallet;
	/**
	 * Replaced by info.getWallets() in the constructor and on each refresh;
	 * WalletListClickListener reads its size.
	 */
	ArrayList wallets = new ArrayList();
	/**
	 * Holds the visibility that FolderToggleListener read just before its last toggle.
	 */
	int folderVisibility;
	/**
	 * Created only when a default wallet exists, built from the wallets list, and refreshes this
	 * dialog through WalletRefreshCallback.
	 */
	WalletSelectDialog walletSelector;
	private String description;


	public WalletPayDialog(final Context context, PaymentListener activity, PaymentDetails info,
			String description) {
		super(context, activity);
		inflater = LayoutInflater.from(context);

		this.info = info;
		this.description = description;

		root = inflater.inflate(ResourceLookup.getLayout(context, "mol_wall_pay"), null);
		folderHeader = (RelativeLayout) root.findViewById(ResourceLookup.getId(context, "isfolder"));
		folderContent = (LinearLayout) root
				.findViewById(ResourceLookup.getId(context, "folder_content")); // 1

		folderButton = (ImageButton) root.findViewById(ResourceLookup.getId(context, "folder_image")); // 2
		otherWalletsText = (TextView) root.findViewById(ResourceLookup.getId(context, "other_wallets")); // 3
		pointsText = (TextView) root.findViewById(ResourceLookup.getId(context, "mol_pay_points")); // 4
		emailText = (TextView) root.findViewById(ResourceLookup.getId(context, "mol_email")); // 5
		payButton = (Button) root.findViewById(ResourceLookup.getId(context, "mol_wallet_pays")); // 6
		descriptionText = (TextView) root.findViewById(ResourceLookup.getId(context, "descriptionId")); // 7
		needPointsText = (TextView) root.findViewById(ResourceLookup.getId(context, "mol_you_need_points")); // 8
		ownPointsText = (TextView) root.findViewById(ResourceLookup.getId(context, "mol_you_own_points")); // 9
		otherWalletsButton = (RelativeLayout) root.findViewById(ResourceLookup.getId(context,
				"other_wallets_btn")); // 10

		balanceLayout = (LinearLayout) root.findViewById(ResourceLookup.getId(context, "mol_is_banlance")); // 11
		balanceStateText = (TextView) root.findViewById(ResourceLookup.getId(context, "balance_state")); // 12
		pointOperatorText = (TextView) root.findViewById(ResourceLookup.getId(context, "point_opertor")); // 13
		moneyTypeText = (TextView) root.findViewById(ResourceLookup.getId(context, "mol_money_type")); // 14

		setContentView(root);

		wallets = this.info.getWallets();

		// 赋值
		emailText.setText("(" + this.info.getUsername() + ")"); // 5

		descriptionText.setText(this.description);
		wallet = this.info.getDefaultWallet();
		// The other-wallets entry appears only for two or more wallets, matching the check in
		// WalletListClickListener.
		if (this.wallets.size() > 1) {
			otherWalletsButton.setVisibility(View.VISIBLE); // 10
		} else {
			otherWalletsButton.setVisibility(View.GONE); // 10
		}

		// The balance lines and the selector depend on a default wallet; without one, the balance
		// views keep the text from the layout.
		if (this.wallet != null) {

			refreshBalance(context);

			// 添加钱包的信息
			wallet.getPayablePoints();
			walletSelector = new WalletSelectDialog(context, wallets, new WalletRefreshCallback(
					WalletPayDialog.this, context));
		}

		// 事件处理
		folderHeader.setOnClickListener(new FolderToggleListener(WalletPayDialog.this, context));

		payButton.setOnClickListener(new PayClickListener(WalletPayDialog.this, activity));

		otherWalletsText.setOnClickListener(new WalletListClickListener(WalletPayDialog.this, context));
	}

	/**
	 * Re-reads the default wallet and wallet list from info on every call, then rewrites every
	 * bound text, so repeated calls are harmless.
	 */
	final void refreshBalance(final Context context) {
		wallet = info.getDefaultWallet(); // 0
		wallets = info.getWallets();

		moneyTypeText.setText(info.getDefaultWallet().getName()); // 14
		pointsText.setText(info.getCurrencyCode() + " "					// 4
				+ DisplayUtil.formatMoney(info.getAmount()));
		emailText.setText("(" + info.getUsername() + ")");				// 5
		descriptionText.setText(this.description);						// 7
		needPointsText.setText(DisplayUtil.formatNumber(wallet.getPayablePoints()) + " MOLPoints");															// 8

		// Shortfall is payable minus balance. For payable 500 and balance 300 it is 200: the line
		// shows 200, the balance layout appears and pay is disabled with the unable background.
		// For balance 600 it is -100, so the line shows 0, the layout hides and pay is enabled.
		if (wallet.getPayablePoints() - wallet.getPointsBalance() > 0) {
			ownPointsText.setText(DisplayUtil.formatNumber(wallet.getPayablePoints() - wallet
					.getPointsBalance()) + " MOLPoints");
			balanceLayout.setVisibility(View.VISIBLE);
			payButton.setEnabled(false);
			payButton.setBackgroundResource(ResourceLookup.getDrawable(context, "mol_btn_unable"));
		} else {
			ownPointsText.setText("0 MOLPoints");
			balanceLayout.setVisibility(View.GONE);
			payButton.setEnabled(true);
			payButton.setBackgroundResource(ResourceLookup.getDrawable(context, "mol_btn_bg"));
		}
		// The balance line pairs the wallet's points with its money balance in the wallet's own
		// currency code.
		balanceStateText.setText("Balance" + ": "
				+ DisplayUtil.formatNumber(wallet.getPointsBalance()) + " MOLPoints / "
				+ wallet.getCurrencyCode() + " " + DisplayUtil.formatMoney(wallet.getAmountBalance())); // 12
	}
}
