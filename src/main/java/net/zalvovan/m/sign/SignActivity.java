/*
 * Hosts a sign-in screen whose behaviour comes from a SignController chosen by the CHANNEL_NAME
 * intent extra. onCreate builds the controller before any other callback uses it. Lifecycle and
 * activity-result callbacks are forwarded to it after the superclass call.
 */
package net.zalvovan.m.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.zalvovan.m.sign.controller.SignController;

public class SignActivity extends Activity {

    public final static String CHANNEL_NAME = "channelName";

    SignController controller;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity's default back behaviour is left
        // entirely to the controller.
        controller.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        controller = SignFactory.createSignController(intent.getStringExtra(CHANNEL_NAME));
        controller.onCreate(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }

}
