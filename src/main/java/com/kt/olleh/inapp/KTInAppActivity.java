package com.kt.olleh.inapp;

import android.app.Activity;
import android.content.Intent;

/**
 * The Activity an olleh in-app purchase runs in: init gives it the app's callback, purchase
 * starts the flow.
 */
public class KTInAppActivity extends Activity {
	private ResultCallback callback;
	private InAppPurchase inAppPurchase;

	public void init(ResultCallback callback) {
		this.callback = callback;
	}

	public void purchase(String appId, String diId) {
		inAppPurchase = new InAppPurchase(this, callback);
		inAppPurchase.start(appId, diId);
	}

	/** The card (10001) or bank (10002) app's result during the web payment: a cancel ends it. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 10001 || requestCode == 10002) && resultCode == RESULT_CANCELED && inAppPurchase != null) {
			inAppPurchase.notifyResult(1009);
		}
	}
}
