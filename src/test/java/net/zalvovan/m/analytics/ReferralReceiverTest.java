package net.zalvovan.m.analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.net.URLEncoder;

import net.zalvovan.m.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReferralReceiverTest {

    @Test
    public void installReferrerIsLoggedAtTheLogServer() throws Exception {
        StandInServer server = StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Session.setMaxGameLogDataCount(1);
        String referrer = "serviceName=netmarbles&serviceVersion=2.2.5&serviceLocale=ko_kr&category=banner&key=referral-test"
                + "&referralGameCode=othergame&installGameCode=entercity&netmarbles=" + context.getPackageName();
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName())
                .putExtra("referrer", URLEncoder.encode(referrer, "UTF-8"));

        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        String log = PlatformEndpoints.awaitGameLog(server, "referral-test");
        assertTrue("the install log reached the log server", log != null && log.contains("othergame"));
    }
}
