package net.zalvovan.m.billing.raven.impl.kr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TStoreIAPTest {

    private IAPResult result;
    private Purchase purchase;

    @Test
    public void aPurchaseThroughThePluginAnswersNotPurchased() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        IAP.createIAP(StoreType.TStore, false);
        IAP.initialize(game, "OA00123", r -> { });
        IAP.purchase(game, 99L, "gem100", (IAPResult r, Purchase p) -> {
            result = r;
            purchase = p;
        });
        Robolectric.buildActivity(TStoreIAP.class, shadowOf(game).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), result.getResponse());
        assertEquals("not purchased", result.getMessage());
        assertNull(purchase);
    }
}
