package net.zalvovan.m.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.zalvovan.m.community.controller.CommunityController;
import net.zalvovan.m.community.impl.CommunityControllerImpl;

/**
 * Shell activity for the community screens. CommunityControllerImpl picks the screen from the
 * "controller_type" extra, and every lifecycle call goes to it after the framework's own handling.
 */
public class CommunityActivity extends Activity {

    CommunityController controller;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        controller.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new CommunityControllerImpl();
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
