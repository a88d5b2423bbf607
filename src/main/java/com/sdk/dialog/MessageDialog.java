/*
 * Message dialog with an affirm button and an optional cancel button; either button reports the
 * choice to the PaymentListener and then closes the dialog.
 */
package com.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.sdk.payment.handler.PaymentListener;
import com.util.support.ResourceLookup;

public final class MessageDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * Values for the constructor's cancel argument: HIDE_CANCEL removes the cancel button,
	 * SHOW_CANCEL shows it, and any other value, null included, keeps the visibility the layout
	 * defines.
	 */
	public static String HIDE_CANCEL = "1";
	public static String SHOW_CANCEL = "2";
	
	private LayoutInflater inflater;
	private View view;
	private TextView messageView;
	private Button affirmButton;
	private Button cancelButton;

	public MessageDialog(Context context, PaymentListener callback, String message, String cancel) {
		super(context, callback);
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(ResourceLookup.getLayout(context, "mol_msg_dialog"), null);

		messageView = (TextView) view.findViewById(ResourceLookup.getId(context, "alter_msg"));
		affirmButton = (Button) view.findViewById(ResourceLookup.getId(context, "mol_affirm"));
		cancelButton = (Button) view.findViewById(ResourceLookup.getId(context, "mol_cancel"));

		messageView.setText(message);
		
		if (HIDE_CANCEL.equals(cancel)) {
			cancelButton.setVisibility(View.GONE);
		} else if (SHOW_CANCEL.equals(cancel)) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		
		// hideCancel and setAffirmText can still change the buttons after construction, since the
		// views stay bound to these fields.
		setContentView(view);
		cancelButton.setOnClickListener(this);
		affirmButton.setOnClickListener(this);
	}

	public final void hideCancel() {
		cancelButton.setVisibility(View.GONE);
	}

	public final void setAffirmText(String text) {
		affirmButton.setText(text);
	}


	@Override
	public final void onClick(View v) {
		// Affirm maps to onPause and cancel to onResume; the dialog is dismissed after either, and
		// these two buttons are the only views given this listener.
		if (v.equals(affirmButton)) {
			listener.onPause();
		} else if (v.equals(cancelButton)) {
			listener.onResume();
		}
		dismiss();
	}
	
}
