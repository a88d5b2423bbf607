/*
 * Positive button of the alert drawn for a page's window.alert; confirming the JsResult lets the
 * waiting script continue.
 */
package com.kt.olleh.inapp.webpay;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertListener implements android.content.DialogInterface.OnClickListener {
	JsAlertListener(WebPayChromeClient client, JsResult result) {
		chromeClient = client;
		jsResult = result;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		jsResult.confirm();
	}

	final WebPayChromeClient chromeClient;
	private final JsResult jsResult;
}
