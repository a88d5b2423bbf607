package com.kt.olleh.inapp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.kt.olleh.inapp.common.Config;
import com.kt.olleh.inapp.message.ApiResult;
import com.kt.olleh.inapp.message.DiDetailResult;
import com.kt.olleh.inapp.message.PaymentRequest;
import com.kt.olleh.inapp.message.PinFailInfo;
import com.kt.olleh.inapp.message.PinFailInfo2;
import com.kt.olleh.inapp.message.PinSetResult;
import com.kt.olleh.inapp.message.PinSettingInfo;
import com.kt.olleh.inapp.message.ResultInfo;
import com.kt.olleh.inapp.message.ShowInfo;
import com.kt.olleh.inapp.network.NetworkUtil;
import com.kt.olleh.inapp.webpay.DialogWebPay;
import com.kt.olleh.inapp.webpay.ProgressDialog2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The flow of one olleh in-app purchase: the item's details, the PIN check, the purchase with or
 * without the PIN (or through the web payment), the PIN setup and the result, each step a
 * message to PaymentMessageHandler and each API reply a call to PurchaseResultHandler. The API
 * is the in-app server (API_URL): a function code with its parameters, a reply in XML.
 */
public final class InAppPurchase {
	static final String API_URL = "http://inapp.olleh.example/inapp/";
	private static final String TAG = "OllehInApp";

	static int resultCode;
	static int currentStep;
	static int passwordRetryState;
	public static int state = -1;

	final Context context;
	final KTInAppActivity activity;
	ResultCallback callback;
	String appId;
	String apiCode;
	String order;
	String price;
	String receiptOption;
	String errorCode = "";
	String progressMessage;
	String progressCancelText;
	String payMethodCode = UserInfoProvider.defaultPayType;
	String payMethodName = "핸드폰 결제";
	String popupTitle;
	String popupMessage;
	String positiveText;
	String negativeText;
	String modeValue;
	String productName;
	String tradeId;
	String orderId;
	String tid;
	PaymentRequest paymentRequest;
	int flowState;
	int popupType;
	boolean hasNegativeButton;
	boolean pinSet;
	boolean hasTempPin;
	Dialog currentDialog;
	InAppDialog passwordDialog;
	InAppDialog passwordSetupDialog;
	InAppDialog payInfoDialog;
	InAppDialog payMethodDialog;
	InAppDialog purchaseDialog;
	InAppDialog resultDialog;
	InAppDialog confirmDialog;
	ProgressDialog2 waitDialog;
	SessionTimer sessionTimer;
	CloseHandler closeHandler;

	private final PaymentMessageHandler handler;
	private final PurchaseResultHandler results;

	/** Restarts the PIN session's count while the session runs. */
	final class SessionTimer {
		void restart() {
			if (com.kt.olleh.inapp.config.Config.timerRunning) {
				context.startService(new Intent(context, TimerService.class));
			}
		}
	}

	/** Closes the purchase. */
	final class CloseHandler {
		void onClose() {
			sendMessage(1010);
		}
	}

	InAppPurchase(KTInAppActivity activity, ResultCallback callback) {
		this.activity = activity;
		this.context = activity;
		this.callback = callback;
		this.handler = new PaymentMessageHandler(this);
		this.results = new PurchaseResultHandler(this);
		this.sessionTimer = new SessionTimer();
		this.closeHandler = new CloseHandler();
	}

	/** Starts the purchase of the item diId of the application appId. */
	final void start(String appId, String diId) {
		this.appId = appId;
		this.order = diId;
		state = 1;
		progressMessage = "처리중";
		sendMessage(1003);
		call("checkShowId", new ShowInfo(), "app_id", appId);
	}

	final void sendMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/** The web payment's result code (1009: cancelled). */
	public final void notifyResult(int code) {
		resultCode = code;
		sendMessage(code);
	}

	/** The web payment's success. */
	public final void onPaymentResult(String trId, String pubCoupon, String pubCouponMsg, String payAmount, String paySale, String payResultInfo) {
		apiCode = trId;
		if (callback != null) {
			callback.OnResultPurchase(apiCode, appId, order);
		}
		finishPurchase();
	}

	// ---- API calls ----

	/** Sends the function code with its parameters; the reply reaches PurchaseResultHandler on the main thread. */
	private void call(final String fcode, final ApiResult result, final String... params) {
		call(fcode, result, results, params);
	}

	private void call(final String fcode, final ApiResult result, final ResultCallback target, final String... params) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				String error = null;
				try {
					String reply = post(API_URL + fcode, "net_type=" + NetworkUtil.getNetworkType(context) + "&ver=01.00.00&" + form(params));
					result.parse(reply);
					if (result instanceof PinFailInfo2) {
						// the integrated purchase's reply also holds the payment request of its web page
						paymentRequest = new PaymentRequest();
						paymentRequest.parse(reply);
					}
				} catch (Exception e) {
					Log.e(TAG, fcode + " failed", e);
					error = e.toString();
				}
				final String failure = error;
				main.post(new Runnable() {
					public void run() {
						if (waitDialog != null) {
							waitDialog.dismiss();
						}
						if (failure != null) {
							target.OnError("E999", "네트워크 오류입니다.");
						} else if ("0".equals(result.resultCode)) {
							target.OnResultAPI(fcode, result);
						} else {
							target.OnError(result.resultCode, result.resultMessage);
						}
					}
				});
			}
		}).start();
	}

	/** The url-encoded form of the name, value pairs. */
	private static String form(String... params) {
		StringBuilder body = new StringBuilder();
		try {
			for (int i = 0; i + 1 < params.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return body.toString();
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			reply.write(buf, 0, n);
		}
		in.close();
		return reply.toString("UTF-8");
	}

	final void onShowIdChecked() {
		call("getDiDetail", new DiDetailResult(), "app_id", appId, "di_id", order);
	}

	final void onDiDetailLoaded() {
		sendMessage(1006);
	}

	final void checkPassword() {
		call("CheckPin", new PinSettingInfo(), "app_id", appId);
	}

	final void setPassword(String password) {
		call("SetPin", new PinSetResult(), "app_id", appId, "pin", password);
	}

	final void requestPurchase(String order, String price, String password) {
		call("buyDi", new PinFailInfo(), "app_id", appId, "di_id", order, "price", price, "pin", password,
				"pay_type", payMethodCode, "mode", modeValue);
	}

	/** The integrated (web) payment of the item. */
	final void requestIntegratedPurchase() {
		call("getIntegratedBuyDi", new PinFailInfo2(), "app_id", appId, "di_id", order, "price", price);
	}

	final void requestReceipt() {
		call("getReceipt", new ResultInfo(), callback, "app_id", appId, "di_id", order, "result_value", apiCode);
	}

	/**
	 * Shows what the chosen payment method will charge, after the progress dialog that the caller
	 * asks for (1003) right after this call: the dialog is posted behind that message.
	 */
	final void requestPayInfo(final String order, final String price) {
		handler.post(new Runnable() {
			public void run() {
				handler.post(showPayInfo(price));
			}
		});
	}

	private Runnable showPayInfo(final String price) {
		return new Runnable() {
			public void run() {
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				payInfoDialog = new InAppDialog(context, "결제 정보", payMethodName + "\n" + productName + " " + price + "원", 0);
				payInfoDialog.addButton("결제", new PayClickListener(InAppPurchase.this, payInfoDialog));
				payInfoDialog.addButton("닫기", new CloseClickListener(InAppPurchase.this, payInfoDialog));
				payInfoDialog.setOnCancelListener(new DialogCancelListener(InAppPurchase.this));
				show(payInfoDialog);
			}
		};
	}

	final String getTid() {
		return tradeId + orderId;
	}

	// ---- steps (PaymentMessageHandler) ----

	private void show(Dialog dialog) {
		currentDialog = dialog;
		dialog.show();
	}

	final void showProgressDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
		waitDialog = new ProgressDialog2(context, progressMessage);
		waitDialog.setOnCancelListener(new DismissCancelListener(this));
		waitDialog.setOnKeyListener(new BackKeyListener(this));
		waitDialog.show();
	}

	final void finishProgress() {
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
		showPurchaseStep(currentStep);
	}

	/** The steps with the PIN: 1031/1032 enter it and buy, 1033 the purchase is done, 1034 it failed. */
	final void showPasswordStep(int step) {
		if (step == 1033) {
			passwordDialog = new InAppDialog(context, "결제 완료", popupMessage, 0);
			passwordDialog.addButton(positiveText, new PasswordStepClickListener(this, passwordDialog, step));
			passwordDialog.setOnCancelListener(new PurchaseCancelListener(this, step));
		} else if (step == 1034) {
			showConfirm();
			return;
		} else {
			passwordDialog = new InAppDialog(context, productName, popupMessage, 1);
			passwordDialog.addButton("결제", new PasswordStepClickListener(this, passwordDialog, step));
			passwordDialog.addButton("취소", new PurchaseCancelClick(this, passwordDialog, step));
			passwordDialog.addButton("보안번호 안내", new ShowCertClickListener(this));
			passwordDialog.setOnCancelListener(new PurchaseCancelListener(this, step));
		}
		show(passwordDialog);
	}

	/** The steps without a PIN: 1021/1022 confirm and buy, 1023 the purchase is done, 1024 it failed. */
	final void showPurchaseStep(int step) {
		if (step == 1023) {
			purchaseDialog = new InAppDialog(context, "결제 완료", popupMessage, 0);
			purchaseDialog.addButton(positiveText, new PurchaseStepClickListener(this, purchaseDialog, step));
			purchaseDialog.addButton("닫기", new PurchaseDismissClickListener(this, purchaseDialog, step));
		} else if (step == 1024) {
			showConfirm();
			return;
		} else {
			purchaseDialog = new InAppDialog(context, productName, popupMessage, 0);
			purchaseDialog.addButton("결제", new PurchaseStepClickListener(this, purchaseDialog, step));
			purchaseDialog.addButton("취소", new PurchaseDismissClickListener(this, purchaseDialog, step));
			purchaseDialog.addButton("보안번호 설정", new View.OnClickListener() {
				public void onClick(View v) {
					purchaseDialog.close();
					sendMessage(1005);
				}
			});
			purchaseDialog.addButton("결제수단 선택", new View.OnClickListener() {
				public void onClick(View v) {
					purchaseDialog.close();
					showPayMethods();
				}
			});
			purchaseDialog.addButton("통합결제", new View.OnClickListener() {
				public void onClick(View v) {
					purchaseDialog.close();
					requestIntegratedPurchase();
				}
			});
		}
		purchaseDialog.setOnCancelListener(new PurchaseStepCancelListener(this, step));
		show(purchaseDialog);
	}

	private void showConfirm() {
		confirmDialog = new InAppDialog(context, "구매 실패", popupMessage, 0);
		confirmDialog.addButton("확인", new ConfirmDismissClick(this, confirmDialog));
		confirmDialog.setOnCancelListener(new ConfirmDismissCancel(this));
		show(confirmDialog);
	}

	private void showPayMethods() {
		payMethodDialog = new InAppDialog(context, "결제수단 선택", productName, 0);
		payMethodDialog.addButton("핸드폰 결제", new PaymentMethodClickListener(this, payMethodDialog)).setTag("1");
		payMethodDialog.addButton("인터넷전화 결제", new PaymentMethodClickListener(this, payMethodDialog)).setTag("2");
		payMethodDialog.addButton("닫기", new CloseClickListener2(this, payMethodDialog));
		payMethodDialog.setOnCancelListener(new PaymentCancelListener(this));
		show(payMethodDialog);
	}

	final void showPasswordSetupDialog() {
		passwordSetupDialog = new InAppDialog(context, "보안번호 설정", "결제에 쓸 보안번호를 두 번 입력해 주십시오.", 2);
		passwordSetupDialog.addButton("확인", new PasswordConfirmClickListener(this, passwordSetupDialog));
		passwordSetupDialog.addButton("취소", new CancelClickListener(this, passwordSetupDialog));
		passwordSetupDialog.setOnCancelListener(new PasswordCancelListener(this));
		show(passwordSetupDialog);
	}

	/** The result popup (popupTitle, popupMessage); closing it reports errorCode. */
	final void processResult() {
		resultDialog = new InAppDialog(context, popupTitle, popupMessage, 0);
		resultDialog.addButton("확인", new PurchaseResultClickListener(this, resultDialog, 1000));
		resultDialog.setOnCancelListener(new PurchaseResultCancelListener(this, 1000));
		show(resultDialog);
	}

	/** The PIN setup's result; with a PIN the purchase goes on with it. */
	final void resetData() {
		resultDialog = new InAppDialog(context, popupTitle, popupMessage, 0);
		resultDialog.addButton("확인", new DialogButtonListener(this, resultDialog));
		resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				currentStep = pinSet ? 1031 : 1021;
				popupMessage = "해당 아이템을 구매하시겠습니까?";
				sendMessage(pinSet ? 1002 : 1008);
			}
		});
		show(resultDialog);
	}

	/** The web payment of the integrated purchase: the page the reply named, sent its payment request. */
	final void loadData() {
		PaymentRequest request = paymentRequest;
		DialogWebPay webPay = new DialogWebPay(context, activity, this);
		webPay.setUrl(request.url);
		webPay.setPostData(form("opCode", request.opCode, "payStoreId", request.payStoreId, "orderNo", request.orderNo, "sessionId", request.sessionId,
				"payMethod", request.payMethod, "payAmount", request.payAmount, "payName", request.payName, "custName", request.custName,
				"custPhone", request.custPhone, "custEmail", request.custEmail, "returnUrl", request.returnUrl));
		state = 2;
		currentDialog = webPay;
		webPay.show();
	}

	final void onSessionTimerRestarted() {
		Config.passwordSaved = com.kt.olleh.inapp.config.Config.timerRunning;
	}

	final void resetPinInput() {
		Config.savedPassword = "";
		Config.passwordSaved = false;
	}

	final void preparePinPopup() {
		popupMessage = "해당 아이템을 구매하시겠습니까?";
		hasTempPin = false;
	}

	final void preparePurchase() {
		flowState = 2;
		popupMessage = "해당 아이템을 " + payMethodName + "로 구매하시겠습니까?";
	}

	private void closeDialogs() {
		for (Dialog dialog : new Dialog[] {passwordDialog, passwordSetupDialog, payInfoDialog, payMethodDialog, purchaseDialog, confirmDialog, waitDialog}) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	final void finishPurchase() {
		closeDialogs();
		state = -1;
	}

	final void finishPasswordPurchase() {
		finishPurchase();
	}

	final void handlePurchaseError() {
		finishPurchase();
		if (callback != null) {
			callback.OnError(errorCode, popupMessage);
		}
	}

	final void handleCancel() {
		finishPurchase();
		if (callback != null) {
			callback.OnError("I001", "사용자 요청에 의한 취소");
		}
	}

	final void goBack() {
		handleCancel();
	}
}
