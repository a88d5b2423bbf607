/*
 * Validates a serial number and PIN typed by the user and hands them to the PaymentListener. The
 * checks run in a fixed order and stop at the first failure, which shows a toast and moves focus
 * to that field.
 */
package com.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.util.support.DisplayUtil;

import java.util.regex.Pattern;

public final class SerialPinDialog extends BaseDialog implements View.OnClickListener {

	private Context context;
	private EditText serialInput, pinInput;
	private TextView messageView;

	/**
	 * Static, so shared by every instance; clearSaved resets both after a successful submit.
	 */
	private static CharSequence savedSerial, savedPin;

	protected SerialPinDialog() {
		super(null, null);
	}

	/**
	 * The serial must be 5 to 15 ASCII letters or digits: "AB12C" passes, while "AB1" (too short)
	 * and "AB-12C" (hyphen) fail.
	 */
	private static boolean isValidSerial(String string) {
		Pattern pattern = Pattern.compile("[\\da-zA-Z]{5,15}");
		return pattern.matcher(string).matches();
	}

	/**
	 * The PIN allows the same characters, with a length of 5 to 20.
	 */
	private static boolean isValidPin(String string) {
		Pattern pattern = Pattern.compile("[\\da-zA-Z]{5,20}");
		return pattern.matcher(string).matches();
	}

	@Override
	public void onClick(View v) {
		String serial = serialInput.getText().toString();
		String pin = pinInput.getText().toString();

		if ("".equals(serial)) {
			DisplayUtil.showToast("Serial Number is required.", context);
			serialInput.requestFocus();
		} else if ("".equals(pin)) {
			DisplayUtil.showToast("Pin is required.", context);
			pinInput.requestFocus();
		} else if (!isValidSerial(serial)) {
			DisplayUtil.showToast("Invalid Serial Number.", context);
			serialInput.requestFocus();
		} else if (!isValidPin(pin)) {
			DisplayUtil.showToast("Invalid Pin.", context);
			pinInput.requestFocus();
		} else if (isValidSerial(serial) && isValidPin(pin)) {
			messageView.setText("");
			// Credentials are passed PIN first, then serial, before the saved fields are cleared
			// and the dialog closes.
			listener.setCredentials(pin, serial);
			SerialPinDialog.clearSaved();
			dismiss();
		} else {
			messageView.setText("Incorect Pin/Serial Number, please try again");
		}
	}
	public static void clearSaved() {
		savedSerial = null;
		savedPin = null;
	}

}
