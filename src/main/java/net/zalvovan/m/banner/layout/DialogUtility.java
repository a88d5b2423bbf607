/*
 * Shows a modal two-button alert built on DialogLayout. It sets the message and button titles,
 * then wraps each button's click so the matching listener runs with the dialog before the dialog
 * is cancelled.
 */
package net.zalvovan.m.banner.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class DialogUtility
{
	public static void showAlertDialog(Activity activity, String dialogMessage, String positiveButtonTitle, String negativeButtonTitle, final DialogInterface.OnClickListener positiveButtonListener, final DialogInterface.OnClickListener negativeButtonListener) {
		final Dialog dialog = new Dialog(activity);
		DialogLayout dialogLayout = new DialogLayout(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogLayout);
		// Back presses and outside touches do not close the dialog; only the two buttons do.
		dialog.setCancelable(false);
		
		dialogLayout.getMessageTextView().setText(dialogMessage);
		
		Button positiveButton = dialogLayout.getPositiveButton();
		positiveButton.setText(positiveButtonTitle);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets 0 as the which argument on either button, so it cannot tell
				// the buttons apart by that value. Both listeners must be non-null, since they are
				// called without a check.
				positiveButtonListener.onClick(dialog, 0);
				dialog.cancel();
			}
		});
		
		Button negativeButton = dialogLayout.getNegativeButton();
		negativeButton.setText(negativeButtonTitle);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				negativeButtonListener.onClick(dialog, 0);
				dialog.cancel();
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
}
