/*
 * Shows a small reward notice with a title, a message and one button that closes it. The three
 * texts come from the setters and are read once in onCreate, so they must be set before the dialog
 * is first shown. The layout is the portrait or landscape variant, chosen by the orientation at
 * creation time.
 */
package net.zalvovan.m.customersupport.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

class RewardReviewDialog extends Dialog {
	private Activity activity = null;
	private String rewardTitle;
	private String rewardDesc;
	private String buttonClose;

	public RewardReviewDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}
	
	@Override
	public void dismiss() {
		// onCreate needs the activity, so a dismissed instance can't be shown again.
		activity = null;

		super.dismiss();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Copies the host activity's window flags so the dialog follows the same window behaviour,
		// such as fullscreen.
		WindowManager.LayoutParams lpWindow = activity.getWindow().getAttributes();
		int flag = lpWindow.flags;
		getWindow().setFlags(flag, flag);		
		
		// The color's alpha byte is zero, so the window background is fully transparent and only
		// the layout's own views are visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00FF00));

		// Orientation is checked once here; rotating the screen while the dialog is open does not
		// swap the layout by itself.
		if (activity.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "nm_customersupport_reward_review_portrait"));
		} else {
			setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout", "nm_customersupport_reward_review_landscape"));
		}
		
		((TextView)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "dialog_title"))).setText(rewardTitle);
		((TextView)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "dialog_message"))).setText(rewardDesc);
		
		Button confirm = ((Button)findViewById(Utils.getResourceId(activity.getApplicationContext(), "id", "dialog_confirm")));

		confirm.setText(buttonClose);

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The only control closes the dialog; the dismiss override then releases the
				// activity.
				RewardReviewDialog.this.cancel();
				RewardReviewDialog.this.dismiss();
			}
		});
	}

	public void setButtonClose(String i_buttonClose) {
		buttonClose = i_buttonClose;
	}

	public void setRewardDesc(String i_rewardDesc) {
		rewardDesc = i_rewardDesc;
	}

	public void setRewardTitle(String i_rewardTitle) {
		rewardTitle = i_rewardTitle;
	}
}
