/*
 * Hands an activity's lifecycle callbacks to one concrete controller, chosen in onCreate from the
 * launching intent's "controller_type" extra. onCreate must run first, since every other method
 * forwards to the controller it stores.
 */
package net.zalvovan.m.community.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.zalvovan.m.community.controller.CommunityController;
import net.zalvovan.m.community.impl.controller.SetNicknameController;

public class CommunityControllerImpl implements CommunityController {

	/**
	 * Stays null when onCreate finishes the activity for an unrecognised type.
	 */
	CommunityController controller;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		controller.onBackPressed();
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		// A missing extra reads as 0, which matches no case, so the activity finishes.
		int activityId = activity.getIntent().getIntExtra("controller_type", 0);

		switch (activityId) {
		// 20000 selects the nickname screen
		case 20000:
			controller = new SetNicknameController();
			controller.onCreate(activity, savedInstanceState);
			break;
		default:
			activity.finish();
			return;
		}
	}

	@Override
	public void onDestroy() {
		// The null check covers the path where onCreate finished the activity without creating a
		// controller.
		if (controller != null) controller.onDestroy();
	}

	@Override
	public void onPause() {
		if (controller != null) controller.onPause();
	}

	@Override
	public void onResume() {
		if (controller != null) controller.onResume();
	}
}
