package net.zalvovan.m.channel.kakao.impl;

import android.app.Activity;
import android.os.Bundle;

/**
 * The Activity Kakao opens to post a story for this app. The story is posted by Kakao with the
 * image and message handed to startPostStoryActivity, so there is nothing left to show.
 */
public class ThirdPartyPostStoryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
