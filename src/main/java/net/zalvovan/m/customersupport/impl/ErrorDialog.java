/*
 * A title-less dialog that copies the activity's window flags, has a transparent background, picks
 * the portrait or landscape error layout by the orientation at creation, and closes when the user
 * taps its confirm button.
 */
package net.zalvovan.m.customersupport.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

class ErrorDialog extends Dialog {
	private Activity activity = null;
	
	public ErrorDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}
	
	@Override
	public void dismiss() {
		// onCreate reads the activity, so the dialog has to be shown before dismiss clears it.
		activity = null;
		super.dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int fullScreen = activity.getWindow().getAttributes().flags;
		getWindow().setFlags(fullScreen, fullScreen);
		// The colour's alpha byte is 0, so the window background is fully transparent and only the
		// layout is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x0000FF00));
		
		// Orientation is read once here; the layout chosen stays in place for this dialog
		// instance.
		int orientation = activity.getApplicationContext().getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "nm_customersupport_reward_review_error_portrait"));
		} else {
			setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "nm_customersupport_reward_review_error_landscape"));
		}
		
		Button btnConfirm = (Button) findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "dialog_confirm"));
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
				dismiss();
			}
		});
	};
}
