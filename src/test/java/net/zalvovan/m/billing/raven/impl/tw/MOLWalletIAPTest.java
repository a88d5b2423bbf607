package net.zalvovan.m.billing.raven.impl.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.network.b;
import com.b.payment.model.BaseRequest;
import com.prilevio.EnterCity.R;
import com.sdk.payment.handler.CallbackWrapper;
import com.sdk.payment.handler.QueryPayment;
import com.util.support.SignUtil;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MOLWalletIAPTest {

    private StandInServer server;
    private Activity game;
    private IAPResult purchaseResult;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.store.put("mol.app.GAME1", "secret-1");
        server.store.put("mol.account.player@example.com", new JSONObject()
                .put("hashedPassword", SignUtil.md5("secret12"))
                .put("wallets", new org.json.JSONArray().put(new JSONObject().put("regionId", "MY").put("name", "Zencoins")
                        .put("currencyCode", "MYR").put("amountBalance", 5000).put("pointsBalance", 777).put("payablePoints", 120)))
                .toString());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        IAP.createIAP(StoreType.MOLWallet, false);
        IAP.initialize(game, "GAME1", result -> assertTrue(result.isSuccess()));
    }

    private MOLWalletIAP purchase(String secretKey) throws Exception {
        String itemInfo = new JSONObject().put("ProductNo", "gem100").put("AccessToken", secretKey).put("Amount", "990")
                .put("CurrencyCode", "MYR").put("UserNo", "user7").toString();
        IAP.purchase(game, itemInfo, 4242L, (IAPResult result, Purchase purchase) -> purchaseResult = result);
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(MOLWalletIAP.class, started).setup().get();
    }

    private static Dialog login(String email, String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mol_wallet_email)).setText(email);
        ((EditText) dialog.findViewById(R.id.mol_wallet_pwd)).setText(password);
        dialog.findViewById(R.id.mol_wallet_pay).performClick();
        return dialog;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no answer in time");
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void loginShowsTheWalletBalanceAndTheRefusedPaymentReachesRaven() throws Exception {
        purchase("secret-1");
        final Dialog loginDialog = login("player@example.com", "secret12");
        await(() -> ShadowDialog.getLatestDialog() != loginDialog);
        Dialog pay = ShadowDialog.getLatestDialog();
        String balance = ((TextView) pay.findViewById(R.id.balance_state)).getText().toString();
        assertTrue(balance, balance.contains("777 MOLPoints"));

        pay.findViewById(R.id.mol_wallet_pays).performClick();
        await(() -> ShadowDialog.getLatestDialog() != pay);
        ShadowDialog.getLatestDialog().findViewById(R.id.mol_affirm).performClick();
        await(() -> purchaseResult != null);
        assertEquals(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), purchaseResult.getResponse());
        assertTrue(purchaseResult.getMessage(), purchaseResult.getMessage().startsWith("40106"));
    }

    @Test
    public void backOnTheRefusalMessageEndsThePaymentWithItsResult() throws Exception {
        MOLWalletIAP store = purchase("secret-1");
        final Dialog loginDialog = login("player@example.com", "secret12");
        await(() -> ShadowDialog.getLatestDialog() != loginDialog);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.mol_wallet_pays).performClick();
        await(() -> ShadowDialog.getLatestDialog() != pay);
        Dialog refusal = ShadowDialog.getLatestDialog();
        refusal.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> purchaseResult != null);
        assertEquals(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), purchaseResult.getResponse());
        assertTrue(purchaseResult.getMessage(), purchaseResult.getMessage().startsWith("40106"));
        assertTrue(store.isFinishing());
    }

    @Test
    public void anEmptyPasswordIsRefusedByTheDialog() throws Exception {
        purchase("secret-1");
        Dialog loginDialog = login("player@example.com", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loginDialog.isShowing());
        assertNull(purchaseResult);
    }

    @Test
    public void aRequestSignedWithAnotherKeyEndsInTheSignatureError() throws Exception {
        purchase("another-key");
        final Dialog loginDialog = login("player@example.com", "secret12");
        await(() -> ShadowDialog.getLatestDialog() != loginDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.mol_affirm).performClick();
        await(() -> purchaseResult != null);
        assertEquals("40103 : Invalid secret key.", purchaseResult.getMessage());
    }

    @Test
    public void aReplyWhoseSignatureDoesNotVerifyIsRefused() throws Exception {
        final List<Bundle> answers = new ArrayList<Bundle>();
        CallbackWrapper wrapper = new CallbackWrapper();
        wrapper.init(game, (code, data) -> answers.add(data));
        BaseRequest base = new BaseRequest("GAME1", "secret-1");
        base.setReferenceId("4242");
        Bundle query = new Bundle();
        query.putString("paymentId", "p1");
        QueryPayment payment = new QueryPayment(game, base, query, wrapper);

        b reply = new b();
        reply.statusCode = 200;
        reply.g = new JSONObject().put("applicationCode", "GAME1").put("referenceId", "4242").put("paymentId", "p1")
                .put("paymentStatusCode", "00").put("signature", "forged").toString();
        payment.handleResponse(reply);
        assertEquals("40103", answers.get(0).getString("result"));
    }
}
