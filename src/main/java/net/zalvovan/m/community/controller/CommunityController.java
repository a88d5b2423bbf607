package net.zalvovan.m.community.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * One screen of CommunityActivity; the activity forwards its lifecycle here.
 */
public interface CommunityController {
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onBackPressed();

	void onCreate(Activity activity, Bundle savedInstanceState);

	void onDestroy();

	void onPause();

	void onResume();
}
