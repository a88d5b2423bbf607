package com.cynetix.lguiab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cynetix.lguiab.data.ItemInfo;
import com.cynetix.lguiab.data.ItemUseResult;
import com.cynetix.lguiab.data.SessionConfig;
import com.cynetix.lguiab.manager.gui.InAppLockActivity;
import com.cynetix.lguiab.manager.gui.PayAuthDialog;
import com.cynetix.lguiab.manager.gui.PurchaseDialog;
import com.cynetix.lguiab.manager.gui.PurchaseListDialog;
import com.cynetix.lguiab.manager.gui.PurchasePopupDialog;
import com.cynetix.lguiab.manager.task.AuthListTask;
import com.cynetix.lguiab.manager.task.BpDataTask;
import com.cynetix.lguiab.manager.task.BuyCheckTask;
import com.cynetix.lguiab.manager.task.BuyVerifyTask;
import com.cynetix.lguiab.manager.task.ItemAuthTask;
import com.cynetix.lguiab.manager.task.ItemUseTask;
import com.cynetix.lguiab.manager.task.WholeQueryTask;
import com.cynetix.lguiab.net.DeviceInfo2;

import java.util.List;

/**
 * The LG U+ in-app purchase library: an app's purchase Activity extends it. It keeps the session
 * (the app's ClientListener), runs each service as a task and shows the library's dialogs; the
 * dialogs and tasks reach it through its static members.
 */
public class LguIAPLib extends Activity {

	/** What the library tells the app. */
	public interface ClientListener {
		void lguIABonBuyVerifyComplete(String txId, String signature);

		void lguIABonDlgClick();

		void lguIABonDlgPurchaseCancel();

		void lguIABonError(int errorType, int errorCode);

		void lguIABonItemAuthInfo(ItemInfo itemInfo);

		void lguIABonItemPurchaseComplete(String txId, String signature);

		boolean lguIABonItemQueryComplete();

		void lguIABonItemUseQuery(ItemUseResult itemUseResult);

		void lguIABonWholeQuery(List<ItemInfo> items);
	}

	/** The app id of the full version bought last. */
	public static String aid_complete = null;

	private static String flowType = "None";
	private static String dialogType = "None";
	private static SessionConfig session;
	private static Activity activity;
	private static Dialog purchaseDialog;
	private static String purchaseAppId;
	private static String purchasePid;
	private static String purchaseUserId;
	private static String purchasePayload;
	private static ItemInfo purchaseItem;
	private static String downloadUrl;
	/** Set once the app has heard how the current job ended; a dialog click after that only closes a popup. */
	private static boolean answered;
	private static final int LOCK_REQUEST = 1;

	/** Hands the app what the tasks and dialogs report; a dialog click reaches it only while nothing else has. */
	private static final ClientListener reporter = new ClientListener() {
		public void lguIABonBuyVerifyComplete(String txId, String signature) {
			answered = true;
			session.listener.lguIABonBuyVerifyComplete(txId, signature);
		}

		public void lguIABonDlgClick() {
			if (!answered) {
				answered = true;
				session.listener.lguIABonDlgClick();
			}
		}

		public void lguIABonDlgPurchaseCancel() {
			answered = true;
			session.listener.lguIABonDlgPurchaseCancel();
		}

		public void lguIABonError(int errorType, int errorCode) {
			answered = true;
			session.listener.lguIABonError(errorType, errorCode);
		}

		public void lguIABonItemAuthInfo(ItemInfo itemInfo) {
			answered = true;
			session.listener.lguIABonItemAuthInfo(itemInfo);
		}

		public void lguIABonItemPurchaseComplete(String txId, String signature) {
			answered = true;
			session.listener.lguIABonItemPurchaseComplete(txId, signature);
		}

		public boolean lguIABonItemQueryComplete() {
			return session.listener.lguIABonItemQueryComplete();
		}

		public void lguIABonItemUseQuery(ItemUseResult itemUseResult) {
			answered = true;
			session.listener.lguIABonItemUseQuery(itemUseResult);
		}

		public void lguIABonWholeQuery(List<ItemInfo> items) {
			answered = true;
			session.listener.lguIABonWholeQuery(items);
		}
	};

	public static void setFlowType(String type) {
		flowType = type;
	}

	public static String getFlowType() {
		return flowType;
	}

	public static void setDialogType(String type) {
		dialogType = type;
	}

	public static String getDialogType() {
		return dialogType;
	}

	public static ClientListener getContextOnClinetListener() {
		return reporter;
	}

	/** The in-app lock password set on the phone (LG U+ handset property INAPP_LOCK), or null. */
	private static String inAppLockPassword() {
		try {
			Class<?> propertyClass = Class.forName("android.lgt.handset.HandsetProperty");
			String password = (String) propertyClass.getMethod("LGUP_getSystemProperty", String.class).invoke(null, "INAPP_LOCK");
			return password == null || password.length() == 0 ? null : password;
		} catch (Exception e) {
			return null;
		}
	}

	/** True once a session with a listener has been set up. */
	public static boolean isAvailableLibState() {
		return SessionConfig.initialized && session != null && session.listener != null;
	}

	public final void LguIAPLibInit(SessionConfig config) {
		session = config;
		activity = this;
		DeviceInfo2.checkScreenSize(this);
		DeviceInfo2.checkAnyDensity(this);
		DeviceInfo2.check070Phone(this);
	}

	/**
	 * Checks the product with the server, then shows the purchase dialog; with an in-app lock set,
	 * the lock screen opens first (its cancel is the purchase's cancel).
	 */
	public final void lguIABpopPurchaseDlg(Activity context, String appId, String pid, String userId, String payload, SessionConfig config) {
		session = config;
		activity = context;
		purchaseAppId = appId;
		answered = false;
		String lock = inAppLockPassword();
		if (lock != null) {
			purchasePid = pid;
			purchaseUserId = userId;
			purchasePayload = payload;
			startActivityForResult(new Intent(this, InAppLockActivity.class).putExtra("password", lock), LOCK_REQUEST);
			return;
		}
		new BuyCheckTask(context, appId, pid, userId, payload, config).execute();
	}

	/** BuyCheckTask hands on the product id it checked, with the user and the server's item. */
	public static void showPopPurchaseDlg(String pid, String userId, String payload, ItemInfo item) {
		purchasePid = pid;
		purchaseUserId = userId;
		purchasePayload = payload;
		purchaseItem = item;
		purchaseDialog = new PurchaseDialog(activity, null, userId, purchaseAppId, 0, payload, null, item, null);
		purchaseDialog.show();
	}

	public static void DissmissPurchaseDlg() {
		if (purchaseDialog != null && purchaseDialog.isShowing()) {
			purchaseDialog.dismiss();
		}
		purchaseDialog = null;
	}

	/**
	 * Asks for the phone's in-app lock password when one is set, else for the purchase
	 * authentication number; the dialog then buys the item shown in the purchase dialog (a
	 * full-version item is charged as an upgrade).
	 */
	public static void purchaseProcess(boolean finalVersion) {
		setFlowType("PopupDlgTwoBtn_Purchase_confirm");
		String lock = inAppLockPassword();
		if (lock != null) {
			new PurchasePopupDialog(activity, finalVersion, lock, purchaseAppId, purchasePid, purchaseUserId, 1,
					finalVersion ? purchaseItem.getPrice() : purchasePayload, null, null).show();
		} else if (finalVersion) {
			new PayAuthDialog(activity, true, purchaseAppId, purchasePid, purchaseUserId, 1, purchaseItem.getPrice(), null, null).show();
		} else {
			new PayAuthDialog(activity, false, purchaseAppId, purchasePid, purchaseUserId, 1, purchasePayload, null, null).show();
		}
	}

	/** A one-button popup. */
	public static void showPopupDlg(Activity context, String title, String button, String message) {
		new PurchasePopupDialog(context, title, message, button).show();
	}

	/** A two-button popup; link is the full version's download address. */
	public static void showPopupDlg(Context context, String title, String message, String ok, String cancel, boolean finalVerDown, String link) {
		downloadUrl = link;
		setDialogType("FinalVersionDownDlg");
		new PurchasePopupDialog(context, title, message, ok, cancel, true, link).show();
	}

	/** Opens the download page of the full version bought. */
	public static void finalVerDown() {
		if (downloadUrl != null) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
		}
	}

	public static void showListDlg(Context context, List<ItemInfo> items, int count) {
		new PurchaseListDialog(context, items, count, "AuthAll").show();
	}

	/** The unlocked purchase goes on. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOCK_REQUEST && resultCode == RESULT_OK) {
			new BuyCheckTask(activity, purchaseAppId, purchasePid, purchaseUserId, purchasePayload, session).execute();
		}
	}

	/** The purchase history of the app. */
	public final void lguIABpopPurchaseListDlg(String appId) {
		answered = false;
		new AuthListTask(this, appId, appId).execute("");
	}

	public final void lguIABItemAuth(String appId, String itemId) {
		answered = false;
		new ItemAuthTask(this, appId, itemId).execute("");
	}

	public final void lguIABItemUse(String appId, String itemId) {
		answered = false;
		new ItemUseTask(this, appId, itemId).execute("");
	}

	public final void lguIABWholeQuery(String appId) {
		answered = false;
		new WholeQueryTask(this, appId).execute("");
	}

	public final void lguIABBuyVerify(String appId, String itemId, String userId, String receiptData) {
		answered = false;
		new BuyVerifyTask(this, appId, itemId, userId, receiptData).execute("");
	}

	public final void lguIABBpData(String appId, String productId, String number, String serverIp, int serverPort) {
		answered = false;
		new BpDataTask(session.getUserId(), this, appId, productId, number, serverIp, serverPort).execute("");
	}
}
