/*
 * Answers the WebView's storage quota and JavaScript dialog requests for DialogWebPay, drawing
 * alerts and confirms as native AlertDialogs whose buttons resolve the page's JsResult.
 */
package com.kt.olleh.inapp.webpay;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

final class WebPayChromeClient extends WebChromeClient {
	final DialogWebPay payDialog;

	WebPayChromeClient(DialogWebPay dialogWebPay) {
		payDialog = dialogWebPay;
	}

	@Override
	public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
		// Grants twice the estimate whatever the current quota: an estimate of 500000 bytes allows
		// 1000000.
		quotaUpdater.updateQuota(2L * estimatedSize);
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// Returning true means this client shows the dialog, and the script waits until
		// JsAlertListener confirms.
		new AlertDialog.Builder(payDialog.context).setMessage(message).setPositiveButton(17039370, new JsAlertListener(this, result)).show();
		return true;
	}

	@Override
	public final boolean onJsConfirm(WebView aWebView, String aUrl, String message, JsResult aResult) {
		// The buttons resolve the JsResult through JsConfirmListener and JsCancelListener.
		new AlertDialog.Builder(payDialog.context).setMessage(message).setPositiveButton(17039370, new JsConfirmListener(this, aResult)).setNegativeButton(17039360,
				new JsCancelListener(this, aResult)).show();
		return true;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}
}
