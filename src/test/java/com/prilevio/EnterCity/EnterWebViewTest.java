package com.prilevio.EnterCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class EnterWebViewTest {

    @Test
    public void couponPageOpensWithButtonsAndReportsItsLoading() {
        EnterGame game = GameHost.start();
        EnterGame.OpenWebBrowserForCoupon("http://event.example/coupon", "Event", "Share", "Later");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(EnterWebView.class.getName(), intent.getComponent().getClassName());
        EnterWebView page = Robolectric.buildActivity(EnterWebView.class, intent).setup().get();
        assertSame(page, EnterGame.mWebViewActivity);
        assertEquals("Event", text(page, "lui_webview_TextView"));
        assertEquals("Share", text(page, "lui_webview_btn_ok"));
        assertEquals("Later", text(page, "lui_webview_btn_cancel"));
        WebView web = page.findViewById(R.id.lui_webview_webview);
        assertEquals("http://event.example/coupon", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals("AskMessage2Game(1100, 2, \"http://event.example/coupon\")", GameHost.await("AskMessage2Game(1100, 2"));
        assertEquals("AskMessage2Game(1100, 3, \"http://event.example/coupon\")", GameHost.await("AskMessage2Game(1100, 3"));

        ((Button) page.findViewById(R.id.lui_webview_btn_close)).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theEnginesCouponPostOpensItsPageWithTheEnginesButtonTexts() {
        EnterGame game = GameHost.start();
        EnterGame.MsgFromNative(300, 6, "http://event.example/page|Free coupon|http://event.example/link|http://event.example/pic.png|http://event.example/reg");
        GameHost.run(50);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("http://event.example/page", intent.getStringExtra("url"));
        assertEquals("Event", intent.getStringExtra("btn_ok"));
        assertEquals("Cancel", intent.getStringExtra("btn_cancel"));
        assertEquals("http://event.example/reg", EnterGame.sCouponRegUrl);
    }

    private static String text(EnterWebView page, String id) {
        return ((TextView) page.findViewById(ResourceMan.getViewId(page, id))).getText().toString();
    }
}
