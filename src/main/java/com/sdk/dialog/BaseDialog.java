/*
 * Common base for these dialogs: it holds the PaymentListener that subclasses and helper listeners
 * call back into, keeps the dialog open on outside touches, and routes the back key through
 * BackKeyListener.
 */
package com.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import com.sdk.payment.handler.PaymentListener;
import com.util.support.ResourceLookup;

public class BaseDialog extends Dialog {

	/**
	 * Set only by markCancelled; once true, the back key no longer dismisses the dialog or calls
	 * onResume.
	 */
	boolean cancelled = false;

	public PaymentListener listener;

	public BaseDialog(Context context, PaymentListener listener) {
		super(context, ResourceLookup.getStyle(context, "mol_myDialog"));
		this.listener = listener;
		this.setCanceledOnTouchOutside(false);

		this.setOnKeyListener(new BackKeyListener(BaseDialog.this));
	}

	public final void markCancelled() {
		cancelled = true;
	}

}
