package net.zalvovan.m.billing.raven.refer;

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
import java.util.Map;

import net.zalvovan.m.billing.PaymentPages;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.th.TMoneyIAP;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BillingEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IAPTest {

    private StandInServer server;
    private Activity game;
    private final List<Object[]> results = new ArrayList<Object[]>();

    @Before
    public void setUp() {
        server = StandInServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private OnPurchaseListener purchaseListener() {
        return (result, purchase) -> results.add(new Object[] { result, purchase });
    }

    @Test
    public void initializeAnswersOkForAValidGameCode() {
        assertFalse("an unknown store type makes no module", IAP.createIAP("NoSuchStore", false));
        assertTrue(IAP.createIAP(StoreType.Dummy, false));
        assertEquals("Dummy", IAP.getStoreType());

        List<IAPResult> answers = new ArrayList<IAPResult>();
        IAP.initialize(game, "entercity", answers::add);
        IAP.initialize(game, "", answers::add);

        assertEquals(IAPResult.IAPResponse.RESPONSE_OK.getResponse(), answers.get(0).getResponse());
        assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), answers.get(1).getResponse());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void skuListReturnsTheServersProductsAndThenItsCache() throws Exception {
        List<IAPSku> skus = new ArrayList<IAPSku>();
        List<IAPResult> answers = new ArrayList<IAPResult>();
        IAP.skuList(game, "inapp", (result, list) -> {
            answers.add(result);
            skus.addAll(list);
        });
        PaymentPages.await(() -> !answers.isEmpty());

        assertTrue(answers.get(0).isSuccess());
        assertEquals(2, skus.size());
        assertEquals("entercity.gold.100", skus.get(0).getProductId());
        assertEquals("GOLD_100", skus.get(0).getMarketId());
        assertEquals("W1000", skus.get(0).getDispAmount());

        // The version is unchanged, so the second query answers from the cache without the list.
        int listed = server.received("/product/product_list_select").size();
        IAP.skuList(game, "inapp", (result, list) -> answers.add(result));
        PaymentPages.await(() -> answers.size() == 2);
        assertTrue(answers.get(1).isSuccess());
        assertEquals(listed, server.received("/product/product_list_select").size());

        // While the server doesn't know the game, the cached list still answers.
        Map<String, Object> catalogue = (Map<String, Object>) server.store.get(BillingEndpoints.SKUS);
        Object products = catalogue.remove("com.prilevio.EnterCity");
        List<IAPSku> cached = new ArrayList<IAPSku>();
        try {
            IAP.skuList(game, "inapp", (result, list) -> {
                answers.add(result);
                cached.addAll(list);
            });
            PaymentPages.await(() -> answers.size() == 3);
        } finally {
            catalogue.put("com.prilevio.EnterCity", products);
        }
        assertTrue(answers.get(2).isSuccess());
        assertEquals(2, cached.size());

        IAP.skuList(game, "", (result, list) -> answers.add(result));
        assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), answers.get(3).getResponse());
    }

    @Test
    public void webStorePurchaseAnswersNotPurchased() throws Exception {
        assertTrue(IAP.createIAP("OneTwoCall", false));
        IAP.initialize(game, "entercity", result -> assertTrue(result.isSuccess()));
        IAP.purchase(game, "{\"ProductNo\":\"entercity.gold.100\",\"UserNo\":\"u1\",\"Method\":\"TM\"}", 1001L, purchaseListener());

        Intent started = shadowOf(game).getNextStartedActivity();
        TMoneyIAP page = Robolectric.buildActivity(TMoneyIAP.class, started).setup().get();
        WebView view = PaymentPages.webView(page);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://mbill.example/Payment/TrueMoney/Main.aspx?"));
        assertTrue(url, url.contains("CP_ORDER_NO=1001"));

        PaymentPages.runBridgeCalls(view, PaymentPages.fetch(url)[1]);
        PaymentPages.await(() -> !results.isEmpty());

        IAPResult result = (IAPResult) results.get(0)[0];
        assertFalse(result.isSuccess());
        assertEquals(BillingEndpoints.NOT_PAID, result.getMessage());
        assertNull(results.get(0)[1]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void googlePlayIsSetUpOnItsHelperAndSellsNothingHere() {
        assertTrue(IAP.createIAP(StoreType.GooglePlay, false));
        IAP.initialize(game, "entercity", result -> assertTrue(result.isSuccess()));
        assertTrue("initialize builds the helper", IAP.getHelper() != null);

        IAP.purchase(game, 7007L, "entercity.gold.100", purchaseListener());
        assertFalse(((IAPResult) results.get(0)[0]).isSuccess());
        assertNull(results.get(0)[1]);
    }

    @Test
    public void remainTransactionsHoldWhatWasPaidUntilConsumed() throws Exception {
        IAP.createIAP(StoreType.Dummy, false);
        IAP.initialize(game, "entercity", result -> { });
        IAP.purchase(game, 2002L, "entercity.gold.550", purchaseListener());
        Robolectric.buildActivity(net.zalvovan.m.billing.raven.impl.DummyIAP.class, shadowOf(game).getNextStartedActivity()).setup();
        assertTrue(((IAPResult) results.get(0)[0]).isSuccess());

        List<Purchase> remaining = new ArrayList<Purchase>();
        IAP.getRemainTransactions(game, (result, purchases) -> {
            for (Purchase purchase : purchases) {
                if (purchase.getTransactionId() == 2002L) {
                    remaining.add(purchase);
                }
            }
        });
        assertEquals(1, remaining.size());
        assertEquals("entercity.gold.550", remaining.get(0).getProductId());

        List<IAPResult> consumed = new ArrayList<IAPResult>();
        IAP.consumeItems(game, remaining, consumed::add);
        assertTrue(consumed.get(0).isSuccess());
        IAP.getRemainTransactions(game, (result, purchases) -> {
            for (int i = 0; purchases != null && i < purchases.size(); i++) {
                assertTrue(purchases.get(i).getTransactionId() != 2002L);
            }
        });
    }
}
