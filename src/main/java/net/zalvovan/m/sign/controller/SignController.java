package net.zalvovan.m.sign.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The screen logic SignActivity hosts; SignActivity forwards its lifecycle to it.
 */
public interface SignController {
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onBackPressed();

    public void onCreate(Activity activity, Bundle bundle);

    public void onDestroy();

    public void onPause();

    public void onResume();
}
