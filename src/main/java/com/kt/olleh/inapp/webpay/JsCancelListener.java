/*
 * Negative button of the confirm dialog drawn for the page; cancelling the JsResult makes the
 * script's confirm() return false.
 */
package com.kt.olleh.inapp.webpay;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsCancelListener implements android.content.DialogInterface.OnClickListener {
	JsCancelListener(WebPayChromeClient client, JsResult result) {
		chromeClient = client;
		jsResult = result;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		jsResult.cancel();
	}

	final WebPayChromeClient chromeClient;
	private final JsResult jsResult;
}
