package net.zalvovan.m.billing.raven.impl.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.nhn.android.appstore.iap.c.NIAPService;
import com.nhn.android.appstore.iap.c.NIAPServiceCallback;
import com.nhn.android.appstore.iap.code.NIAPRequestType;
import com.nhn.android.appstore.iap.code.NIAPResultType;
import com.nhn.android.appstore.iap.payment.support.NiapLocalRepository;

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
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NStoreIAPTest {

    private Activity game;
    private IAPResult result;
    private Purchase purchase;
    private IAPResult initResult;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        IAP.createIAP(StoreType.NStore, false);
    }

    private org.robolectric.android.controller.ActivityController<NStoreIAP> purchase() {
        IAP.initialize(game, "APP1", r -> initResult = r);
        IAP.purchase(game, 777L, "gem100", (IAPResult r, Purchase p) -> {
            result = r;
            purchase = p;
        });
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(NStoreIAP.class, started).setup();
    }

    private void awaitResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no purchase result");
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void withoutTheStoreAppTheInstallDialogEndsInAnError() throws Exception {
        org.robolectric.android.controller.ActivityController<NStoreIAP> store = purchase();
        assertEquals("AppStore Not Installed", initResult.getMessage());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(install.isShowing());
        install.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.get().isFinishing());
        store.pause().stop().destroy();
        awaitResult();
        assertEquals(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), result.getResponse());
    }

    @Test
    public void aPaymentThroughTheStoreServiceReachesRavenAndTheJournal() throws Exception {
        PackageInfo appstore = new PackageInfo();
        appstore.packageName = "com.nhn.android.appstore";
        appstore.versionCode = 400;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(appstore);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.nhn.android.appstore.iap.service.NIAPService").setPackage("com.nhn.android.appstore"),
                new ComponentName("com.nhn.android.appstore", "NIAPService"), new StoreService());

        purchase();
        awaitResult();
        assertTrue(result.getResponse() + " " + result.getMessage(), result.isSuccess());
        assertEquals("gem100", purchase.getProductId());
        JSONObject record = new JSONObject(NiapLocalRepository.getPurchase(game, "seq-1"));
        assertEquals("COMPLETE", record.getString("status"));
    }

    /** A store service that sells gem100 for 1200: product infos at once, the payment through the callback. */
    static class StoreService extends NIAPService.ServiceStub {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public Bundle request(Bundle request) {
            try {
                JSONObject infos = new JSONObject().put("valid", new JSONArray().put(new JSONObject().put("productCode", "gem100").put("sellPrice", 1200)));
                return reply(NIAPRequestType.REQUEST_PRODUCT_INFOS, NIAPResultType.PRODUCT_INFOS_RESULT, infos.toString(), null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Bundle requestWithCallback(Bundle request, NIAPServiceCallback callback) throws RemoteException {
            assertEquals(1200, request.getInt("paymentPrice"));
            try {
                callback.onResult(reply(NIAPRequestType.REQUEST_PAYMENT, NIAPResultType.PAYMENT_SEQ_RESULT,
                        new JSONObject().put("paymentSeq", "seq-1").toString(), null));
                JSONObject receipt = new JSONObject().put("receipt", new JSONObject().put("productCode", "gem100").put("paymentSeq", "seq-1"));
                callback.onResult(reply(NIAPRequestType.REQUEST_PAYMENT, NIAPResultType.PAYMENT_COMPLETED_RESULT, receipt.toString(),
                        new JSONObject().put("signature", "sig").toString()));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            return null;
        }

        private static Bundle reply(NIAPRequestType request, NIAPResultType type, String value, String extra) {
            Bundle bundle = new Bundle();
            bundle.putString("REQUEST_CODE", request.getCode());
            bundle.putString("RESULT_CODE", type.getCode());
            bundle.putString("RESULT_VALUE", value);
            bundle.putString("EXTRA_VALUE", extra);
            return bundle;
        }
    }
}
