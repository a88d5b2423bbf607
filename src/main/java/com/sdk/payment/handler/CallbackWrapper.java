/*
 * Forwards each payment result to the caller's callback, if init set one, then clears the saved
 * serial-pin dialog state.
 */
package com.sdk.payment.handler;

import android.content.Context;
import android.os.Bundle;

import com.b.payment.PaymentCallback;
import com.sdk.dialog.SerialPinDialog;

public final class CallbackWrapper implements PaymentCallback{
	private PaymentCallback listener;
	private Context context;
	
	public final void init(Context c, PaymentCallback l){
		listener = l;
		context = c;
	}
	
	public final void onBack(int requestCode, Bundle b){
		if(listener != null) listener.onBack(requestCode, b);
		SerialPinDialog.clearSaved();
	}
}
