/*
 * Handler that turns integer message codes into calls on the owning purchase object, so each step
 * of the flow runs on the thread of the looper it was created with; unlisted codes are ignored.
 */
package com.kt.olleh.inapp;

import android.os.Handler;
import android.os.Message;

final class PaymentMessageHandler extends Handler {
	
	final InAppPurchase owner;
	
	PaymentMessageHandler(InAppPurchase owner) {
		
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		
		switch (msg.what) {
		
		case 1000:
			owner.processResult();
			break;
			
		case 1004:
			// When no session timer exists, nothing happens; onSessionTimerRestarted follows
			// restart only when the timer is present.
			if(owner.sessionTimer != null) {
				
				owner.sessionTimer.restart();
				owner.onSessionTimerRestarted();
			}
			break;
			
		case 1006:
			owner.checkPassword();
			break;
			
		case 1007:
			owner.finishProgress();
			break;
			
		case 1003:
			owner.showProgressDialog();
			break;
			
		case 1002:
			// The step shown is read from the static currentStep when the message is handled, not
			// when it was sent.
			owner.showPasswordStep(InAppPurchase.currentStep);
			break;
			
		case 1005:
			owner.showPasswordSetupDialog();
			break;
			
		case 1008:
			owner.showPurchaseStep(InAppPurchase.currentStep);
			break;
			
		case 1009:
			owner.handleCancel();
			break;
			
		case 1010:
			owner.goBack();
			break;
			
		case 1011:
			owner.resetData();
			break;
			
		case 1012:
			owner.loadData();
			break;
		
		case 1015:
			owner.requestReceipt();
			break;
		default:
			break;
		}
	}
}
