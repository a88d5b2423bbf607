/*
 * Button handler that abandons the purchase and opens the storefront's appMy page. It stops
 * TimerService, closes the password dialog and reports I001 to the callback. It then starts an
 * ACTION_VIEW intent with the storefront MIME type and an INAPP_URL extra chosen by
 * Config.testServer. If any step throws, for example when no activity takes the intent, it shows
 * popup 1000 with error code Z999.
 */
package com.kt.olleh.inapp;

import android.content.Intent;
import android.view.View;
import com.kt.olleh.inapp.config.Config;

final class ShowCertClickListener implements View.OnClickListener {
	final InAppPurchase purchase;

	ShowCertClickListener(InAppPurchase purchase) {
		this.purchase = purchase;
	}

	@Override
	public final void onClick(View v) {
		String url = "";

		try {
			// Clearing the flag lets PurchaseResultHandler start TimerService again after the next
			// successful purchase.
			Config.timerRunning = false;

			Intent i = new Intent(purchase.context, TimerService.class);
			purchase.context.stopService(i);
			purchase.passwordDialog.close();

			if (purchase.callback != null) {
				purchase.callback.OnError("I001", "사용자 요청에 의한 취소");
			}

			i = new Intent(Intent.ACTION_VIEW);
			i.setType("vnd.kt.olleh.storefront/inapp.kt.olleh.storefront");

			if (Config.testServer) {
				url = "http://203.0.113.10/hybrid2/appMy?tab=CERT";
			} else {
				url = "http://hybrid.market.example/hybrid/appMy?tab=CERT";
			}

			i.putExtra("INAPP_URL", url);
			purchase.context.startActivity(i);
		} catch (Exception e) {
			if (Config.debug)
				e.printStackTrace();

			purchase.popupTitle = "안내";
			purchase.popupMessage = "올레마켓이 설치되지 않았습니다."
					+ "\n설치 후 다시 시도해 주십시오.";
			purchase.errorCode = "Z999";
			purchase.sendMessage(1000);
		}
	}
}
