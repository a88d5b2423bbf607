package net.zalvovan.m.billing.raven.impl.kr;

import static net.zalvovan.m.billing.raven.impl.kr.DialogViews.await;
import static net.zalvovan.m.billing.raven.impl.kr.DialogViews.awaitDialog;
import static net.zalvovan.m.billing.raven.impl.kr.DialogViews.find;
import static net.zalvovan.m.billing.raven.impl.kr.DialogViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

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
    }

    private Dialog purchaseStep() throws Exception {
        IAP.purchase(game, 9L, "DI001", (IAPResult r, Purchase p) -> result = r);
        Robolectric.buildActivity(OllehMarketIAP.class, shadowOf(game).getNextStartedActivity()).setup();
        return awaitDialog(d -> find(d, Button.class, "결제") != null);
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
    }
}
