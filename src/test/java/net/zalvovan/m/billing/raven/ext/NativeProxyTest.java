package net.zalvovan.m.billing.raven.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.zalvovan.m.billing.raven.impl.DummyIAP;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeProxyTest {

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void captureUnityMessages() {
        out = System.out;
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restore() {
        System.setOut(out);
    }

    /** The JSON last sent to the Unity object Shop's method. */
    private JSONObject sent(String method) throws Exception {
        String prefix = "UnitySendMessage Shop." + method + " ";
        String json = null;
        for (String line : printed.toString().split("\n")) {
            if (line.startsWith(prefix)) {
                json = line.substring(prefix.length());
            }
        }
        return new JSONObject(json);
    }

    @Test
    public void callsReachUnitySendMessageWithTheirJson() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        NativeProxy.createIAP("Dummy", false, "Shop", "OnCreate");
        assertEquals(0, sent("OnCreate").getInt("code"));
        NativeProxy.initialize(game, "entercity", "Shop", "OnInit");
        assertEquals(0, sent("OnInit").getInt("code"));

        NativeProxy.purchase(game, 5005L, "entercity.gold.100", "Shop", "OnPurchase");
        Robolectric.buildActivity(DummyIAP.class, shadowOf(game).getNextStartedActivity()).setup();
        JSONObject purchase = new JSONObject(sent("OnPurchase").getString("purchase"));
        assertEquals(5005L, purchase.getLong("transactionId"));

        NativeProxy.getRemainTransactions(game, "Shop", "OnRemain");
        JSONArray remaining = sent("OnRemain").getJSONArray("purchases");
        assertTrue(remaining.toString().contains("\"transactionId\":5005"));

        NativeProxy.consumeItems(game, "[" + purchase + "]", "Shop", "OnConsume");
        assertEquals(0, sent("OnConsume").getInt("code"));
        NativeProxy.getRemainTransactions(game, "Shop", "OnRemain");
        assertFalse(sent("OnRemain").getJSONArray("purchases").toString().contains("\"transactionId\":5005"));

        NativeProxy.createIAP("NoSuchStore", false, "Shop", "OnCreate");
        assertEquals(1, sent("OnCreate").getInt("code"));
    }
}
