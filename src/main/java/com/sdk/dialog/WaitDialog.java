/*
 * Non-interactive waiting dialog that only shows the wait layout and cannot be closed by touching
 * outside it; the back key follows BaseDialog, dismissing it and calling onResume unless it was
 * marked cancelled.
 */
package com.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import com.sdk.payment.handler.PaymentListener;
import com.util.support.ResourceLookup;

/**
 * 等待的页面 
 *
 */
public final class WaitDialog extends BaseDialog {

	private LayoutInflater inflater;
	private View view;

	public WaitDialog(Context context, PaymentListener listener) {
		super(context, listener);
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(ResourceLookup.getLayout(context, "mol_wait_dialog"), null);

		setContentView(view);
		setCanceledOnTouchOutside(false);
	}
	
}
