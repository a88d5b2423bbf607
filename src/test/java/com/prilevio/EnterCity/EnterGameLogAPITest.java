package com.prilevio.EnterCity;

import static org.junit.Assert.assertTrue;

import java.util.Date;

import net.zalvovan.m.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.PlatformEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class EnterGameLogAPITest {

    @Test
    public void gameEventsReachTheLogServerWithTheAccount() throws Exception {
        EnterGame game = GameHost.start();
        Session.setMaxGameLogDataCount(1);
        EnterGameLogAPI.SetUserAccount(424242, "mina");
        EnterGameLogAPI.Mission("1", 12, 777001);
        String log = PlatformEndpoints.awaitGameLog(StandInServer.start(), "777001");
        assertTrue(log, log != null && log.contains("424242"));

        // the invite log carries its own context and date
        EnterGameLogAPI.FacebookInvite(game, new Date(), "1", 2, "friend-a,friend-b");
        assertTrue(PlatformEndpoints.awaitGameLog(StandInServer.start(), "friend-a,friend-b") != null);
    }
}
