package net.zalvovan.m.billing.raven.impl.kr;

import static net.zalvovan.m.billing.raven.impl.kr.DialogViews.await;
import static net.zalvovan.m.billing.raven.impl.kr.DialogViews.awaitDialog;
import static net.zalvovan.m.billing.raven.impl.kr.DialogViews.find;
import static net.zalvovan.m.billing.raven.impl.kr.DialogViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cynetix.lguiab.manager.gui.PayAuthDialog;
import com.cynetix.lguiab.manager.gui.PurchaseDialog;
import com.cynetix.lguiab.manager.gui.PurchaseListDialog;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;


import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UPlusAppMarketIAPTest {

    private static final String APP = "APP000000001";
    private static final String PID = "PID000000001";

    private Activity game;
    private IAPResult result;

    @Before
    public void setUp() throws Exception {
        StandInServer server = StandInServer.start();
        server.store.put("lgu.product." + APP + "." + PID,
                new JSONObject().put("name", "Gem pack").put("price", "1100").put("type", "IAT001").put("period", "IAK001").toString());
        server.store.put("lgu.purchases." + APP, new JSONArray()
                .put(new JSONObject().put("pid", PID).put("name", "Gem pack").put("price", "1100").put("buy_date", "201501021030")
                        .put("expire_date", "201502021030")).toString());
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number("01012345678");
        shadowOf(phone).setSimOperator("45006");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        IAP.createIAP(StoreType.UPlusAppMarket, false);
        IAP.initialize(game, APP, r -> { });
    }

    private UPlusAppMarketIAP purchase() {
        IAP.purchase(game, 5L, PID, (IAPResult r, Purchase p) -> result = r);
        return Robolectric.buildActivity(UPlusAppMarketIAP.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aPurchaseTheServerRefusesReachesRavenAsAnError() throws Exception {
        purchase();
        Dialog purchaseDialog = awaitDialog(d -> d instanceof PurchaseDialog);
        assertTrue(texts(purchaseDialog), texts(purchaseDialog).contains("Gem pack"));

        find(purchaseDialog, Button.class, "구매").performClick();
        Dialog auth = awaitDialog(d -> d instanceof PayAuthDialog);
        String number = null;
        for (View view : DialogViews.views(auth.getWindow().getDecorView())) {
            if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().toString().matches("\\d{4}")) {
                number = ((TextView) view).getText().toString();
            }
        }
        assertNotNull(number);

        EditText input = find(auth, EditText.class, null);
        input.setText(number.equals("1234") ? "4321" : "1234");
        find(auth, Button.class, "구매").performClick();
        assertTrue("a wrong number is refused", auth.isShowing());
        assertEquals("인증번호를 입력하지 않았거나, 형식이 올바르지 않습니다. 다시 입력해 주세요.", ShadowToast.getTextOfLatestToast());

        input.setText(number);
        find(auth, Button.class, "구매").performClick();
        await(() -> result != null);
        assertEquals(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), result.getResponse());
        assertEquals("2 : 4", result.getMessage());
    }

    @Test
    public void thePurchaseHistoryListsTheServersItems() throws Exception {
        UPlusAppMarketIAP store = purchase();
        awaitDialog(d -> d instanceof PurchaseDialog);
        store.lguIABpopPurchaseListDlg(APP);
        Dialog list = awaitDialog(d -> d instanceof PurchaseListDialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list), texts(list).contains("Gem pack"));
        assertNull(result);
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
