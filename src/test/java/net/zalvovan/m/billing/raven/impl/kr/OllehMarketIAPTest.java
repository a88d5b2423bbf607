package net.zalvovan.m.billing.raven.impl.kr;

import static net.zalvovan.m.billing.raven.impl.kr.DialogViews.await;
import static net.zalvovan.m.billing.raven.impl.kr.DialogViews.awaitDialog;
import static net.zalvovan.m.billing.raven.impl.kr.DialogViews.find;
import static net.zalvovan.m.billing.raven.impl.kr.DialogViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.kt.olleh.inapp.webpay.DialogWebPay;

import net.zalvovan.m.billing.PaymentPages;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OllehMarketIAPTest {

    private StandInServer server;
    private Activity game;
    private IAPResult result;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.store.put("kt.item.APPKT.DI001", new JSONObject().put("name", "Gem pack").put("price", "1100").toString());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        IAP.createIAP(StoreType.OllehMarket, false);
        IAP.initialize(game, "APPKT", r -> { });
    }

    @After
    public void unpaid() {
        server.store.remove("kt.paid");
        IAP.getRemainTransactions(game, (r, purchases) -> IAP.consumeItems(game, purchases, consumed -> { }));
    }

    private Dialog purchaseStep() throws Exception {
        IAP.purchase(game, 9L, "DI001", (IAPResult r, Purchase p) -> result = r);
        Robolectric.buildActivity(OllehMarketIAP.class, shadowOf(game).getNextStartedActivity()).setup();
        return awaitDialog(d -> find(d, Button.class, "결제") != null);
    }

    private Purchase saved() {
        Purchase[] saved = new Purchase[1];
        IAP.getRemainTransactions(game, (r, purchases) -> saved[0] = purchases.get(0));
        return saved[0];
    }

    private static String sent(DialogWebPay webPay, String name) throws Exception {
        Field field = DialogWebPay.class.getDeclaredField(name);
        field.setAccessible(true);
        return (String) field.get(webPay);
    }

    /**
     * The integrated purchase's web payment: does the browser's part (Robolectric's WebView loads
     * nothing): posts what the WebView was sent to the page it was sent to, and hands the page's
     * navigation to the WebView's client.
     */
    private String payOnTheWebPage() throws Exception {
        find(purchaseStep(), Button.class, "통합결제").performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogWebPay);
        DialogWebPay webPay = (DialogWebPay) ShadowDialog.getLatestDialog();
        String url = sent(webPay, "url");
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        page.setDoOutput(true);
        try (OutputStream out = page.getOutputStream()) {
            out.write(sent(webPay, "postData").getBytes(StandardCharsets.UTF_8));
        }
        String html;
        try (InputStream in = page.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher next = Pattern.compile("location\\.href='([^']*)'").matcher(html);
        assertTrue(html, next.find());
        WebView view = PaymentPages.webView(webPay.getWindow().getDecorView());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next.group(1));
        await(() -> result != null);
        return url;
    }

    @Test
    public void theItemStepShowsTheServersItemAndARefusedPurchaseReachesRaven() throws Exception {
        Dialog step = purchaseStep();
        assertTrue(texts(step), texts(step).contains("Gem pack"));

        find(step, Button.class, "결제").performClick();
        await(() -> result != null);
        assertEquals(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), result.getResponse());
        assertEquals("E001 : 결제가 승인되지 않았습니다.", result.getMessage());
    }

    @Test
    public void aMismatchedPinKeepsTheSetupDialogOpen() throws Exception {
        find(purchaseStep(), Button.class, "보안번호 설정").performClick();
        Dialog setup = awaitDialog(d -> find(d, EditText.class, null) != null);
        List<android.view.View> fields = DialogViews.views(setup.getWindow().getDecorView());
        fields.removeIf(v -> !(v instanceof EditText));
        ((EditText) fields.get(0)).setText("1234");
        ((EditText) fields.get(1)).setText("1235");
        find(setup, Button.class, "확인").performClick();
        assertTrue(setup.isShowing());
        assertEquals("보안번호와 보안번호 확인이 다릅니다. 다시 입력해 주십시오.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidPurchaseIsSavedAndAnsweredOk() throws Exception {
        server.store.put("kt.paid", true);
        find(purchaseStep(), Button.class, "결제").performClick();
        find(awaitDialog(d -> texts(d).contains("결제가 완료되었습니다.")), Button.class, "확인").performClick();
        await(() -> result != null);
        assertTrue(result.getMessage(), result.isSuccess());
        IAP.getRemainTransactions(game, (r, purchases) -> assertEquals(1, purchases.size()));
        assertEquals("APPKT", saved().getApplicationId());
        assertEquals("DI001", saved().getProductId());
    }

    @Test
    public void anUnpaidWebPaymentLoadsThePageTheReplyNamedAndEndsNotPaid() throws Exception {
        assertEquals("http://inapp.olleh.example/webpay/pay", payOnTheWebPage());
        assertEquals(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), result.getResponse());
        assertEquals("I001 : 사용자 요청에 의한 취소", result.getMessage());
    }

    @Test
    public void aPaidWebPaymentSavesTheBoughtItem() throws Exception {
        server.store.put("kt.paid", true);
        payOnTheWebPage();
        assertTrue(result.getMessage(), result.isSuccess());
        assertEquals("APPKT", saved().getApplicationId());
        assertEquals("DI001", saved().getProductId());
    }

    @Test
    public void thePayInfoDialogIsNotCoveredByTheProgressDialog() throws Exception {
        find(purchaseStep(), Button.class, "결제수단 선택").performClick();
        find(awaitDialog(d -> find(d, Button.class, "핸드폰 결제") != null), Button.class, "핸드폰 결제").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(ShadowDialog.getLatestDialog()), texts(ShadowDialog.getLatestDialog()).contains("결제 정보"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }
}
