package net.zalvovan.m.billing.raven.impl.kr;

import static net.zalvovan.m.billing.raven.impl.kr.DialogViews.await;
import static net.zalvovan.m.billing.raven.impl.kr.DialogViews.awaitDialog;
import static net.zalvovan.m.billing.raven.impl.kr.DialogViews.find;
import static net.zalvovan.m.billing.raven.impl.kr.DialogViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.lgt.handset.HandsetProperty;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynetix.lguiab.manager.gui.InAppLockActivity;
import com.cynetix.lguiab.manager.gui.PayAuthDialog;
import com.cynetix.lguiab.manager.gui.PurchaseDialog;
import com.cynetix.lguiab.manager.gui.PurchaseListDialog;
import com.cynetix.lguiab.manager.gui.PurchasePopupDialog;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UPlusAppMarketIAPTest {

    private static final String APP = "APP000000001";
    private static final String PID = "PID000000001";
    private static final String DAY_PID = "PID000000002";

    private StandInServer server;
    private Activity game;
    private final List<IAPResult> results = new ArrayList<IAPResult>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.store.put("lgu.product." + APP + "." + PID,
                new JSONObject().put("name", "Gem pack").put("price", "1100").put("type", "IAT001").put("period", "IAK001").toString());
        server.store.put("lgu.product." + APP + "." + DAY_PID,
                new JSONObject().put("name", "Day pass").put("price", "550").put("type", "IAT001").put("period", "IAK003").toString());
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number("01012345678");
        shadowOf(phone).setSimOperator("45006");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        IAP.createIAP(StoreType.UPlusAppMarket, false);
        IAP.initialize(game, APP, r -> { });
    }

    @After
    public void tearDown() {
        server.store.remove("lgu.paid");
        server.store.remove("lgu.purchases." + APP);
        HandsetProperty.properties.clear();
    }

    private UPlusAppMarketIAP purchase() {
        return purchase(PID);
    }

    private UPlusAppMarketIAP purchase(String pid) {
        IAP.purchase(game, 5L, pid, (IAPResult r, Purchase p) -> results.add(r));
        return Robolectric.buildActivity(UPlusAppMarketIAP.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** Presses 구매 in the purchase dialog; returns the dialog that opens on it. */
    private static Dialog buy() throws Exception {
        return buy("Gem pack");
    }

    private static Dialog buy(String name) throws Exception {
        Dialog purchaseDialog = awaitDialog(d -> d instanceof PurchaseDialog);
        assertTrue(texts(purchaseDialog), texts(purchaseDialog).contains(name));
        find(purchaseDialog, Button.class, "구매").performClick();
        return awaitDialog(d -> !(d instanceof PurchaseDialog));
    }

    /** The number the authentication dialog asks to be typed back. */
    private static String authNumber(Dialog auth) {
        String number = null;
        for (View view : DialogViews.views(auth.getWindow().getDecorView())) {
            if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().matches("\\d{4}")) {
                number = ((TextView) view).getText().toString();
            }
        }
        assertNotNull(number);
        return number;
    }

    private void awaitResult() throws Exception {
        await(() -> !results.isEmpty());
    }

    /** Presses 확인 on the result popup and lets what follows run. */
    private static void confirmResultPopup() throws Exception {
        Dialog popup = awaitDialog(d -> d instanceof PurchasePopupDialog);
        find(popup, Button.class, "확인").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPurchaseTheServerRefusesReachesRavenAsOneError() throws Exception {
        purchase();
        Dialog auth = buy();
        assertTrue(auth instanceof PayAuthDialog);
        String number = authNumber(auth);

        EditText input = find(auth, EditText.class, null);
        input.setText(number.equals("1234") ? "4321" : "1234");
        find(auth, Button.class, "구매").performClick();
        assertTrue("a wrong number is refused", auth.isShowing());
        assertEquals("인증번호를 입력하지 않았거나, 형식이 올바르지 않습니다. 다시 입력해 주세요.", ShadowToast.getTextOfLatestToast());

        input.setText(number);
        find(auth, Button.class, "구매").performClick();
        awaitResult();
        assertEquals(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), results.get(0).getResponse());
        assertEquals("2 : 4", results.get(0).getMessage());

        confirmResultPopup();
        assertEquals("the error popup's 확인 adds no result", 1, results.size());
    }

    @Test
    public void aPaidPurchaseReachesRavenOnceAndTheHistoryListsIt() throws Exception {
        server.store.put("lgu.paid", true);
        UPlusAppMarketIAP store = null;
        for (String pid : new String[] {PID, DAY_PID}) {
            store = purchase(pid);
            Dialog auth = buy(pid.equals(PID) ? "Gem pack" : "Day pass");
            find(auth, EditText.class, null).setText(authNumber(auth));
            find(auth, Button.class, "구매").performClick();
            int bought = results.size() + 1;
            await(() -> results.size() == bought);
            assertEquals(IAPResult.IAPResponse.RESPONSE_OK.getResponse(), results.get(bought - 1).getResponse());
            confirmResultPopup();
            assertEquals("the completion popup's 확인 adds no result", bought, results.size());
        }

        store.lguIABpopPurchaseListDlg(APP);
        Dialog list = awaitDialog(d -> d instanceof PurchaseListDialog);
        shadowOf(Looper.getMainLooper()).idle();
        String shown = texts(list);
        assertTrue("the permanent item's buy date as MM/dd HH:mm, its expiry the server's 999912312359: " + shown,
                shown.matches("(?s).*\\|Gem pack\\|구매일\\|\\d\\d/\\d\\d\t\\d\\d:\\d\\d\\|.*?\\|만료일\\|12/31\t23:59\\|.*"));
        Matcher day = Pattern.compile("\\|Day pass\\|구매일\\|(\\d\\d)/(\\d\\d)\t(\\d\\d:\\d\\d)\\|.*?\\|만료일\\|(\\d\\d/\\d\\d\t\\d\\d:\\d\\d)\\|").matcher(shown);
        assertTrue("the day item's row: " + shown, day.find());
        Calendar end = Calendar.getInstance();
        end.set(Calendar.MONTH, Integer.parseInt(day.group(1)) - 1);
        end.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day.group(2)));
        end.add(Calendar.DATE, 1);
        assertEquals("the day item runs out a day after it was bought",
                String.format("%02d/%02d\t%s", end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH), day.group(3)), day.group(4));
        assertEquals(2, results.size());
    }

    @Test
    public void verifyUseAndAuthOfWhatWasNeverSoldAreRefused() throws Exception {
        UPlusAppMarketIAP store = purchase();
        awaitDialog(d -> d instanceof PurchaseDialog);

        store.lguIABBuyVerify(APP, PID, "", "receipt-never-issued");
        awaitResult();
        assertEquals(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), results.get(0).getResponse());
        assertEquals("2 : 32", results.get(0).getMessage());

        store.lguIABItemUse(APP, PID);
        await(() -> results.size() == 2);
        assertEquals("2 : 10", results.get(1).getMessage());

        store.lguIABItemAuth(APP, PID);
        await(() -> results.size() == 3);
        assertEquals("2 : 9", results.get(2).getMessage());
    }

    /** With an in-app lock set, the purchase opens the lock screen first; returns it. */
    private InAppLockActivity lockScreen(UPlusAppMarketIAP store) {
        ShadowActivity.IntentForResult started = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(InAppLockActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(InAppLockActivity.class, started.intent).setup().get();
    }

    @Test
    public void withAnInAppLockThePurchaseOpensBehindTheLockScreenAndPaysBehindThePasswordPopup() throws Exception {
        HandsetProperty.properties.put("INAPP_LOCK", "2580");
        UPlusAppMarketIAP store = purchase();
        InAppLockActivity lock = lockScreen(store);
        EditText lockInput = find(lock.getWindow().getDecorView(), EditText.class, null);
        lockInput.setText("1111");
        find(lock.getWindow().getDecorView(), Button.class, "확인").performClick();
        assertFalse("a wrong password keeps the screen", lock.isFinishing());
        lockInput.setText("2580");
        find(lock.getWindow().getDecorView(), Button.class, "확인").performClick();
        assertTrue(lock.isFinishing());
        shadowOf(store).receiveResult(lock.getIntent(), shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());

        Dialog popup = buy();
        assertTrue(texts(popup), popup instanceof PurchasePopupDialog && texts(popup).contains("비밀번호"));
        EditText input = find(popup, EditText.class, null);
        input.setText("1111");
        find(popup, Button.class, "확인").performClick();
        assertTrue("a wrong password is refused", popup.isShowing());
        assertEquals("비밀번호를 입력하지 않았거나, 형식이 올바르지 않습니다. 다시 입력해 주세요.", ShadowToast.getTextOfLatestToast());

        input.setText("2580");
        find(popup, Button.class, "확인").performClick();
        awaitResult();
        assertEquals("the item bought is the one shown (the server refuses it unpaid)", "2 : 4", results.get(0).getMessage());
    }

    @Test
    public void cancelOnTheLockScreenCancelsThePurchase() throws Exception {
        HandsetProperty.properties.put("INAPP_LOCK", "2580");
        InAppLockActivity lock = lockScreen(purchase());
        find(lock.getWindow().getDecorView(), Button.class, "취소").performClick();
        assertTrue(lock.isFinishing());
        assertEquals(1, results.size());
        assertEquals(IAPResult.IAPResponse.PURCHASE_CANCELD.getResponse(), results.get(0).getResponse());
    }

    @Test
    public void onWiFiTheRequestsGoThroughTheGatewaySession() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(network).setActiveNetworkInfo(wifi);
        File certificate = new File("data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/signCert.der");
        certificate.getParentFile().mkdirs();
        Files.write(certificate.toPath(), "test certificate".getBytes("UTF-8"));
        try {
            purchase();
            Dialog purchaseDialog = awaitDialog(d -> d instanceof PurchaseDialog);
            assertTrue(texts(purchaseDialog), texts(purchaseDialog).contains("Gem pack"));
        } finally {
            certificate.delete();
            certificate.getParentFile().delete();
            certificate.getParentFile().getParentFile().delete();
            certificate.getParentFile().getParentFile().getParentFile().delete();
        }
    }
}
