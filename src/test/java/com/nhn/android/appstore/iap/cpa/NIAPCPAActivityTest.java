package com.nhn.android.appstore.iap.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.nhn.mgc.cpa.CpaResultListener;
import com.nhn.mgc.cpa.common.error.ErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NIAPCPAActivityTest {

    @Test
    public void theRewardUrlGrantsTheMileageAndCloses() {
        CpaResultListener caller = new CpaResultListener() {
            public void onSuccess(Bundle data) {
            }

            public void onError(ErrorInfo errorInfo) {
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NIAPCPAActivity.class)
                .putExtra("EVENT_LISTENER_BRIDGE", new NIAPCPAActivityEventListenerBridge(caller))
                .putExtra("appCode", "APP1");
        NIAPCPAActivity activity = Robolectric.buildActivity(NIAPCPAActivity.class, intent).setup().get();
        CpaWebView page = (CpaWebView) shadowOf(activity).getContentView();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://nid.naver.com/nidlogin.login"));

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "mgcweb2app://giveCPARequestForGoal?resultCode=0&cpaId=c1&appId=APP1&givenAmount=100&cpaType=MILEAGE"
                        + "&cpaUsageType=ONCE&cpaTitle=t&cpaSummary=s");
        assertEquals("축하합니다. 마일리지가 지급되었습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
