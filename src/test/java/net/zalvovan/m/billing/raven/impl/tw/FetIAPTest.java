package net.zalvovan.m.billing.raven.impl.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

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
public class FetIAPTest {

    private final List<IAPResult> results = new ArrayList<IAPResult>();
    private FetIAP page;
    private WebView view;

    @Before
    public void openPage() throws Exception {
        StandInServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(IAP.createIAP("FET", false));
        IAP.initialize(game, "entercity", result -> assertTrue(result.isSuccess()));
        IAP.purchase(game, "{\"ProductNo\":\"entercity.gold.100\",\"AccessToken\":\"t0k\"}", 6006L, (result, purchase) -> results.add(result));
        page = Robolectric.buildActivity(FetIAP.class, shadowOf(game).getNextStartedActivity()).setup().get();
        view = PaymentPages.webView(page);
    }

    @Test
    public void aFailedTradeReportsThePagesMessage() throws Exception {
        String[] trade = PaymentPages.fetch(shadowOf(view).getLastLoadedUrl());
        assertEquals("https://payments.example/MPay/FETFail", trade[0]);
        shadowOf(view).getWebViewClient().onPageFinished(view, trade[0]);

        // The page's HTML is asked for by a script whose parameter is itself script.
        assertEquals("javascript:window.RAVEN.showHTML( '<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>' )",
                shadowOf(view).getLastLoadedUrl());
        String innerHtml = trade[1].replaceAll("(?s)^.*?<html>|</html>.*$", "");
        PaymentPages.runBridgeCalls(view, "window.RAVEN.showHTML('<head>" + innerHtml + "</head>')");
        PaymentPages.await(() -> !results.isEmpty());

        assertEquals(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), results.get(0).getResponse());
        assertEquals(BillingEndpoints.NOT_PAID, results.get(0).getMessage());
    }

    @Test
    public void theCloseButtonCancels() throws Exception {
        ViewGroup layout = (ViewGroup) view.getParent();
        ((Button) layout.getChildAt(layout.getChildCount() - 1)).performClick();

        assertEquals(IAPResult.IAPResponse.PURCHASE_CANCELD.getResponse(), results.get(0).getResponse());
    }
}
