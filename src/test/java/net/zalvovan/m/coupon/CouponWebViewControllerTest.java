package net.zalvovan.m.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.zalvovan.m.Session;
import net.zalvovan.m.Waiting;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;
import net.zalvovan.m.platform.manager.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CouponWebViewControllerTest {

    final List<String> events = new CopyOnWriteArrayList<String>();

    WebView show(Activity activity) throws Exception {
        CouponWebViewController controller = new CouponWebViewController();
        controller.setListener(new CouponWebViewListener() {
            public void onWebViewClosed(CouponWebViewController c) { events.add("closed"); }
            public void onReceiveReward(CouponWebViewController c) { events.add("reward"); }
            public void onWebViewFailed(CouponWebViewController c) { events.add("failed"); }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", "user1");
        controller.show(activity, params);
        Waiting.until("coupon dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(events.toString(), events.isEmpty());
        return Waiting.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
    }

    @Test
    public void showCouponOpensTheCouponPageWithThePlayersCookiesAndReportsTheClose() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Waiting.signIn(activity);
        MobilePlatform.showCoupon(activity, new HashMap<String, String>(), new ShowCouponListener() {
            public void onClosed() { events.add("closed"); }
            public void onFailed() { events.add("failed"); }
            public void onReward() { events.add("reward"); }
        });
        Waiting.until("coupon dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        WebView web = Waiting.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        String url = Session.getConstants("coupon", "coupon_url");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(url);
        for (String cookie : new String[] {"gameCode=entercity", "marketType=001", "channelingCode=001",
                "userId=" + Manager.getCn(), "couponVersion=1.2.3"}) {
            assertTrue(cookies, cookies.contains(cookie));
        }
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("[closed]", events.toString());
    }

    @Test
    public void theCouponFieldGetsTheClipboardAndARewardIsReportedBeforeTheClose() throws Exception {
        Waiting.session();
        Activity activity = Robolectric.setupActivity(Activity.class);
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("coupon", "AB12-\"CD\""));
        WebView web = show(activity);

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://coupon.example/couponInput");
        assertEquals("javascript:inputApply(\"AB12-\\\"CD\\\"\")", shadowOf(web).getLastLoadedUrl());

        // another site's page opens outside the dialog, where the clipboard isn't handed on
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://receiveRewardOk?action=http://other.example/next");
        assertEquals("http://other.example/next", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("javascript:inputApply(\"AB12-\\\"CD\\\"\")", shadowOf(web).getLastLoadedUrl());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("[reward, closed]", events.toString());
    }
}
