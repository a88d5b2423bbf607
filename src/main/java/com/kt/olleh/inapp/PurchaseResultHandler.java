/*
 * Matches each result's fcode case-insensitively to one branch, which casts the ApiResult to that
 * call's subtype and updates the shared purchase. OnError shows popup 1000 for B007, B009 and
 * B010, and for B011 with five or more wrong entries. In other cases it passes the code and a
 * message to the callback. OnResultPurchase and OnResultFileURL ignore their input, and
 * OnResultOLDAPI forwards its arguments unchanged.
 */
package com.kt.olleh.inapp;

import android.content.Intent;
import com.kt.olleh.inapp.config.Config;
import com.kt.olleh.inapp.message.ApiResult;
import com.kt.olleh.inapp.message.DiDetailResult;
import com.kt.olleh.inapp.message.PinFailInfo;
import com.kt.olleh.inapp.message.PinFailInfo2;
import com.kt.olleh.inapp.message.PinSetResult;
import com.kt.olleh.inapp.message.PinSettingInfo;

/**
 * Feeds each billing API result back into the shared InAppPurchase state. Each branch sets the
 * popup text and fields before it calls sendMessage, so the popup shows the values set just before
 * it.
 */
final class PurchaseResultHandler implements ResultCallback {
	final InAppPurchase purchase;

	PurchaseResultHandler(InAppPurchase purchase) {
		this.purchase = purchase;
	}

	@Override
	public final void OnResultAPI(String fcode, ApiResult arResult) {
		// Every result except getDiDetail first calls sendMessage(1004) while a session timer
		// exists. getDiDetail goes straight to onDiDetailLoaded.
		if(purchase.sessionTimer != null && !fcode.equalsIgnoreCase("getDiDetail")) {
			purchase.sendMessage(1004);
		}

		if (fcode.equalsIgnoreCase("getDiDetail")) {
			// Only fcode decides this cast, so a result of any other type throws
			// ClassCastException here.
			DiDetailResult dinfo = (DiDetailResult) arResult;

			// The round trip through parseInt normalises the text, so "00500" is stored as "500";
			// a null or non-numeric price throws NumberFormatException.
			purchase.price = String.valueOf(Integer.parseInt(dinfo.price));
			purchase.productName = dinfo.productName;
			purchase.popupMessage = "처리중";
			purchase.positiveText = "결제";
			purchase.negativeText = "취소";
			purchase.hasNegativeButton = true;

			// Which mode value is kept depends only on whether Config.currentMode equals
			// Config.defaultMode.
			if (Config.currentMode.equals(Config.defaultMode)) {
				purchase.modeValue = dinfo.defaultModeValue;
			} else {
				purchase.modeValue = dinfo.otherModeValue;
			}

			purchase.onDiDetailLoaded();
		} else if (fcode.equalsIgnoreCase("buyDi") || fcode.equalsIgnoreCase("multiBuyDi")) {
			// buyDi and multiBuyDi share one result type. resultValue is stored in apiCode even when
			// resultCode is not "0".
			PinFailInfo object = (PinFailInfo) arResult;
			purchase.apiCode = object.resultValue;

			// Only "0" counts as success; any other resultCode changes nothing but apiCode and
			// posts nothing more.
			if ("0".equalsIgnoreCase(arResult.resultCode)) {
				purchase.positiveText = "확인";
				purchase.popupMessage = "결제가 완료되었습니다.";
				purchase.hasNegativeButton = false;

				// pinSet, as left by CheckPin or SetPin, picks the follow-up: step 1033 with
				// message 1002, or step 1023 with message 1008.
				if (purchase.pinSet) {
					// start the timer service once per session
					if (!Config.timerRunning) {
						// The flag is set before startService so later successes skip the start;
						// ShowCertClickListener clears it when it stops the service.
						Config.timerRunning = true;
						Intent i = new Intent(purchase.context, TimerService.class);
						purchase.context.startService(i);
					}
					if (purchase.passwordDialog != null) purchase.passwordDialog.close();
					// Cleared after use, so a later success takes the 1023 path unless CheckPin or
					// SetPin sets it again.
					purchase.pinSet = false;
					purchase.popupType = 1;
					// currentStep is static, so all InAppPurchase instances share it.
					InAppPurchase.currentStep = 1033;
					purchase.sendMessage(1002);
				} else {
					purchase.popupType = 1;
					InAppPurchase.currentStep = 1023;
					purchase.sendMessage(1008);
				}
			}
		} else if (fcode.equalsIgnoreCase("getIntegratedBuyDi")) {

			PinFailInfo2 object = (PinFailInfo2) arResult;
			purchase.apiCode = object.resultValue;

			if ("0".equalsIgnoreCase(arResult.resultCode)) {
				// On success the ids are stored and getTid() is called before the password dialog
				// closes and 1012 is posted; on any other resultCode only apiCode changes.
				purchase.tradeId = object.tradeId;
				purchase.orderId = object.orderId;
				purchase.tid = purchase.getTid();
				if (purchase.passwordDialog != null) purchase.passwordDialog.close();
				purchase.sendMessage(1012);
			}
		} else if (fcode.equalsIgnoreCase("checkShowId")) {
			purchase.onShowIdChecked();
		} else if (fcode.equalsIgnoreCase("CheckPin")) {
			PinSettingInfo object = (PinSettingInfo) arResult;
			String pinset = object.pinSet;

			// Only the exact string "Y" counts as set: "y", "N" and null all leave pinSet false.
			if (pinset != null) {
				if ("Y".equals(pinset)) {
					purchase.pinSet = true; // 결제용 pin 설정 여부. 임시 비밀번호 여부 판단
				} else {
					purchase.pinSet = false; // 결제용 pin 설정 여부. 임시 비밀번호 여부 판단
				}
			} else {
				purchase.pinSet = false; // 결제용 pin 설정 여부. 임시 비밀번호 여부 판단
			}

			purchase.popupMessage = "해당 아이템을 구매하시겠습니까?";

			// A set PIN leads to step 1031 and popup message 1002; otherwise step 1021 starts with
			// a freshly reset PIN input.
			if (purchase.pinSet) {
				purchase.popupType = 2;
				InAppPurchase.currentStep = 1031;
				purchase.sendMessage(1002);
			} else {
				purchase.resetPinInput();
				purchase.preparePinPopup();
				InAppPurchase.currentStep = 1021;

				if (purchase.hasTempPin) {
					// 임시비번팝업
					purchase.popupType = 3;
					purchase.sendMessage(1008);
				} else {
					// 임시비번 수신 실패 시
					purchase.popupType = 2;
					purchase.sendMessage(1007);
				}
			}
		} else if (fcode.equalsIgnoreCase("SetPin")) {
			PinSetResult object = (PinSetResult) arResult;
			String pinsetr = object.pinSetResult;

			// Both outcomes post 1011; they differ in title and pinSet, and on failure the popup
			// shows the result's own resultMessage.
			if ("Y".equals(pinsetr)) {
				purchase.popupTitle = "보안번호 설정 완료";
				purchase.popupMessage = "보안번호 설정이 완료되었습니다.";
				purchase.pinSet = true;
				purchase.sendMessage(1011);
			} else {
				purchase.popupTitle = "보안번호 설정 실패";
				purchase.popupMessage = object.resultMessage;
				purchase.pinSet = false;
				purchase.sendMessage(1011);
			}
		}
	}

	@Override
	public final void OnResultPurchase(String arg1, String arg2, String arg3) {
	}

	@Override
	public final void OnResultFileURL(String arg1, String arg2) {
	}

	@Override
	public final void OnError(String code, String msg) {

		if(purchase.sessionTimer != null) {
			purchase.sendMessage(1004);
		}

		// These three codes close whichever of the two dialogs exist and show msg in popup 1000,
		// with errorCode set to the code.
		if ("B007".equals(code) || "B009".equals(code) || "B010".equals(code)) {
			if (purchase.passwordDialog != null) purchase.passwordDialog.close();
			if (purchase.purchaseDialog != null) purchase.purchaseDialog.close();

			purchase.popupTitle = "구매 실패";
			purchase.popupMessage = msg;
			purchase.errorCode = code;
			purchase.sendMessage(1000);
		} else if ("B011".equals(code)) {
			// msg carries the number of wrong PIN entries
			try {
				boolean isNumber = true;

				// An empty msg passes this digit check, and so does a digit string too large for
				// int; either makes parseInt throw NumberFormatException, which the catch only
				// logs.
				for (int i = 0; i < msg.length(); i++) {
					char ch = msg.charAt(i);

					if (ch < '0' || ch > '9') {
						isNumber = false;
						break;
					}
				}

				if (isNumber) {
					// For example msg "3" sends the retry text ending "(오류횟수:3)" to the callback,
					// while "5" or more closes the password dialog and shows popup 1000.
					if (Integer.parseInt(msg) < 5) {
						if (purchase.callback != null) {
							purchase.callback.OnError(
									code,
									"보안번호가 틀렸습니다. 다시 입력해 주십시오.(오류횟수:" + msg + ")");
						}
					} else if (Integer.parseInt(msg) > 4) {
						if (purchase.passwordDialog != null) purchase.passwordDialog.close();

						purchase.popupTitle = "보안번호 오류 안내";
						purchase.popupMessage = "보안번호 입력 5회 이상 오류 입니다.\n보안번호를 분실하셨다면\nolleh마켓> My> 보안번호에서 보안번호를 해제 또는 변경하여 주십시오.";
						purchase.errorCode = code;
						purchase.sendMessage(1000);
					} else {
						if (purchase.callback != null) {
							purchase.callback.OnError(code, "보안번호가 틀렸습니다. 다시 입력해 주십시오.");
						}
					}
				} else {
					if (purchase.callback != null) {
						purchase.callback.OnError(code, msg);
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			// Codes not matched above reach the callback as received; with no callback they are
			// dropped.
			if (purchase.callback != null) {
				purchase.callback.OnError(code, msg);
			}
		}
	}

	@Override
	public final void OnResultOLDAPI(String APIName, String Data) {
		if (purchase.callback != null) {
			purchase.callback.OnResultOLDAPI(APIName, Data);
		}
	}
}
