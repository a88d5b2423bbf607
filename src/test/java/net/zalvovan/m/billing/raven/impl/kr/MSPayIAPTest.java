package net.zalvovan.m.billing.raven.impl.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.PaymentPages;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BillingEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MSPayIAPTest {

    @Test
    public void marbleStorePurchaseIsCertifiedCheckedAndEndsNotPurchased() throws Exception {
        StandInServer server = StandInServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<IAPResult> results = new ArrayList<IAPResult>();
        assertTrue(IAP.createIAP("MarbleStore", false));
        IAP.initialize(game, "entercity", result -> assertTrue(result.isSuccess()));
        IAP.purchase(game, "{\"ProductNo\":\"entercity.gold.100\",\"Nation\":\"KR\",\"Language\":\"ko-KR\"}", 4004L,
                (result, purchase) -> {
                    results.add(result);
                    assertNull(purchase);
                });

        Intent started = shadowOf(game).getNextStartedActivity();
        MSPayIAP page = Robolectric.buildActivity(MSPayIAP.class, started).setup().get();
        WebView view = PaymentPages.webView(page);
        PaymentPages.await(() -> PaymentPages.pageUrl(page) != null);
        assertEquals("the device's account is certified", 1, server.received("/device/user/").size());
        assertEquals("the app's environment is checked", 1, server.received("/testers/").size());
        String url = PaymentPages.pageUrl(page);
        assertEquals("https://storepay.paystore.example/Service/Payment/Main.aspx", url);
        assertTrue(results.isEmpty());

        PaymentPages.runBridgeCalls(view, PaymentPages.fetch(url)[1]);
        PaymentPages.await(() -> !results.isEmpty());

        assertFalse(results.get(0).isSuccess());
        assertEquals(BillingEndpoints.NOT_PAID, results.get(0).getMessage());
        assertTrue(page.isFinishing());
    }
}
