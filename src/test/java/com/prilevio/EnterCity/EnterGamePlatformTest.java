package com.prilevio.EnterCity;

import static org.junit.Assert.assertTrue;

import com.facebook.StandInFacebook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class EnterGamePlatformTest {

    @Before
    public void setUp() {
        StandInFacebook.reset();
        GameHost.clearCalls();
    }

    @Test
    public void theEnginesSignInAtTheStartSendsTheUserKey() {
        GameHost.start();
        // the engine stand-in asks for "guestlogin" at render init
        String signedIn = GameHost.await("AskMessage2Game(500, 1, ");
        assertTrue(signedIn, signedIn.matches("AskMessage2Game\\(500, 1, \"[^\"]+\"\\)"));
    }

    // @Test
    public void theFriendListReachesTheEngineAsJson() {
        StandInFacebook.logIn("100", "Mina");
        StandInFacebook.befriend("100", "200", "Joon");
        GameHost.start();
        GameHost.await("AskMessage2Game(500, 1, ");
        EnterGame.MsgFromNative(300, 0, "login");
        GameHost.await("AskMessage2Game(500, 9, ");
        EnterGame.MsgFromNative(300, 3, null);
        String friends = GameHost.await("AskMessage2Game(100, 7, ");
        assertTrue(friends, friends.contains("\"name\":\"Joon\""));
    }
}
