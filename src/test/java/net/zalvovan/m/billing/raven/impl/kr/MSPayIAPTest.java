package net.zalvovan.m.billing.raven.impl.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.PaymentPages;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BillingEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MSPayIAPTest {

    private StandInServer server;
    private Activity game;
    private final List<IAPResult> results = new ArrayList<IAPResult>();
    private MSPayIAP page;
    private WebView view;
    private int certified;
    private int checked;

    /** A MarbleStore purchase of transaction 4004, up to its payment page. */
    @Before
    public void openPaymentPage() throws Exception {
        server = StandInServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        certified = server.received("/device/user/").size();
        checked = server.received("/testers/").size();
        assertTrue(IAP.createIAP("MarbleStore", false));
        IAP.initialize(game, "entercity", result -> assertTrue(result.isSuccess()));
        IAP.purchase(game, "{\"ProductNo\":\"entercity.gold.100\",\"Nation\":\"KR\",\"Language\":\"ko-KR\"}", 4004L,
                (result, purchase) -> {
                    results.add(result);
                    assertNull(purchase);
                });
        page = Robolectric.buildActivity(MSPayIAP.class, shadowOf(game).getNextStartedActivity()).setup().get();
        view = PaymentPages.webView(page);
        PaymentPages.await(() -> PaymentPages.pageUrl(page) != null);
    }

    @Test
    public void marbleStorePurchaseIsCertifiedCheckedAndEndsNotPurchased() throws Exception {
        assertEquals("the device's account is certified", certified + 1, server.received("/device/user/").size());
        assertEquals("the app's environment is checked", checked + 1, server.received("/testers/").size());
        assertEquals("with the manifest's versionCode", "1", server.received("/testers/").get(checked).query.get("version"));
        String url = PaymentPages.pageUrl(page);
        assertEquals("https://storepay.paystore.example/Service/Payment/Main.aspx", url);
        assertTrue(results.isEmpty());

        PaymentPages.runBridgeCalls(view, PaymentPages.fetch(url)[1]);
        PaymentPages.await(() -> !results.isEmpty());

        assertFalse(results.get(0).isSuccess());
        assertEquals(BillingEndpoints.NOT_PAID, results.get(0).getMessage());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aSuccessPageForAnotherTransactionIsOneErrorAndSavesNothing() throws Exception {
        String paid = "{\"transactionId\":\"9999\",\"productId\":\"entercity.gold.100\",\"amount\":1000,\"transactionIdOnMarket\":\"M1\"}";
        shadowOf(view).getWebViewClient().onPageFinished(view,
                "https://storepay.paystore.example/Service/Payment/Success.aspx?result=" + URLEncoder.encode(paid, StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertFalse(results.get(0).isSuccess());
        IAP.getRemainTransactions(game, (result, purchases) -> {
            for (int i = 0; purchases != null && i < purchases.size(); i++) {
                assertTrue(purchases.get(i).getTransactionId() != 4004L);
            }
        });
    }
}
