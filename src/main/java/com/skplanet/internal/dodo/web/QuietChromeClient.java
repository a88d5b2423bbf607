package com.skplanet.internal.dodo.web;

import android.content.Context;
import android.webkit.WebChromeClient;

/**
 * 
 * Quiet WebView ChromeClient that swallows console messages.
 */
public final class QuietChromeClient extends WebChromeClient {

	private Context context;
	public QuietChromeClient(Context context) {
		this.context = context;
	}

	@Override
	public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
		// console messages are ignored
	}
}
