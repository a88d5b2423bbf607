package net.zalvovan.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.zalvovan.m.crypto.SimpleCrypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void initializeLoadsEveryConfiguredServiceFromGmc2() throws Exception {
        StandInServer.start();
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicInteger code = new AtomicInteger(-1);
        Session.clear();
        Session.initialize(RuntimeEnvironment.getApplication(), new Session.StatusCallback() {
            @Override
            public void onChanged(int result, int session) {
                code.set(result);
                done.countDown();
            }
        });
        done.await(20, TimeUnit.SECONDS);
        assertEquals(0, code.get());
        assertEquals(Session.CONSTANTS, Session.getSessionStatus());
        assertEquals(PlatformEndpoints.url("netmarbles", "game_log_url"), Session.getConstants("game_log_url"));
        assertNotNull(Session.getCipherOption());
        assertEquals("secret", SimpleCrypto.decrypt(PlatformEndpoints.encrypt("secret"), Session.getCipherOption()));
    }
}
