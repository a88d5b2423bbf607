package net.zalvovan.m.billing.raven.impl.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.PaymentPages;
import net.zalvovan.m.billing.neptune.impl.NMNoticeActivity;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NMPayIAPTest {

    private Activity game;
    private final List<IAPResult> results = new ArrayList<IAPResult>();

    @Before
    public void setUp() {
        StandInServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(IAP.createIAP("NMPay", false));
        IAP.initialize(game, "entercity", result -> assertTrue(result.isSuccess()));
    }

    private NMPayIAP openPage() throws Exception {
        IAP.purchase(game, "{\"ProductNo\":\"entercity.gold.100\",\"Nation\":\"KR\",\"AccountCValue\":\"77\"}", 3003L,
                (result, purchase) -> {
                    results.add(result);
                    assertNull(purchase);
                });
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(NMPayIAP.class, started).setup().get();
    }

    @Test
    public void cancelOnThePaymentPageReachesTheListenerAsAMarketErrorSayingCanceled() throws Exception {
        NMPayIAP page = openPage();
        assertTrue(shadowOf(PaymentPages.webView(page)).getLastLoadedUrl(), results.isEmpty());

        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), results.get(0).getResponse());
        assertEquals(IAPResult.IAPResponse.PURCHASE_CANCELD.getMessage(), results.get(0).getMessage());
    }

    @Test
    public void smsToAWaitingPageDeliversItsCodeToTheJavaScriptCallback() throws Exception {
        NMPayIAP page = openPage();
        WebView view = PaymentPages.webView(page);
        PaymentPages.runBridgeCalls(view, "window.NMIAP.requestSMS('15880000')");
        shadowOf(Looper.getMainLooper()).idle();

        game.sendBroadcast(sms("15880000", "[Pay] Your code is [246810]"));
        game.sendBroadcast(sms("15889999", "[Pay] code [111111]"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:CallBackMobileSMS( '246810' )", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aPhonePaymentLeftPendingIsContinuedByAFlashbackPurchase() throws Exception {
        NMPayIAP page = openPage();
        PaymentPages.runBridgeCalls(PaymentPages.webView(page), "window.NMIAP.requestPhoneCall('0215880000', 'entercity.gold.100', 'payload', '30')");
        shadowOf(Looper.getMainLooper()).idle();

        List<IAPResult> initialized = new ArrayList<IAPResult>();
        IAP.initialize(game, "entercity", initialized::add);
        assertEquals(IAPResult.IAPResponse.PAYMENT_CONTINUE.getResponse(), initialized.get(0).getResponse());

        IAP.purchase(game, "{\"Flashback\":true}", 0L, (result, purchase) -> results.add(result));
        NMPayIAP continued = Robolectric.buildActivity(NMPayIAP.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("https://payment.example/Service/Payment/AutoTransferPayment.aspx", PaymentPages.pageUrl(continued));

        IAP.initialize(game, "entercity", initialized::add);
        assertEquals("the pending payment was taken up", IAPResult.IAPResponse.RESPONSE_OK.getResponse(), initialized.get(1).getResponse());
    }

    @Test
    public void aNoticeOpensFromThePaymentPageAndClosesItself() throws Exception {
        NMPayIAP page = openPage();
        PaymentPages.runBridgeCalls(PaymentPages.webView(page), "window.NMIAP.openPaymentBrowser('https://payment.example/Service/Notice.aspx')");
        shadowOf(Looper.getMainLooper()).idle();

        NMNoticeActivity notice = Robolectric.buildActivity(NMNoticeActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        WebView view = PaymentPages.webView(notice);
        assertEquals("https://payment.example/Service/Notice.aspx", shadowOf(view).getLastLoadedUrl());
        PaymentPages.runBridgeCalls(view, PaymentPages.fetch(shadowOf(view).getLastLoadedUrl())[1]);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(notice.isFinishing());
        assertTrue("the payment page stays", results.isEmpty());
    }

    /** An SMS_RECEIVED broadcast of one GSM SMS-DELIVER PDU, its text in UCS-2. */
    private static Intent sms(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(0x04);
        pdu.write(from.length());
        pdu.write(0x81);
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0);
        pdu.write(0x08);
        for (int i = 0; i < 7; i++) {
            pdu.write(0x41);
        }
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
        return intent;
    }
}
