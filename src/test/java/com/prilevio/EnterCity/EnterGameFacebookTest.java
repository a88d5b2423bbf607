package com.prilevio.EnterCity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.StandInFacebook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class EnterGameFacebookTest {

    @Test
    public void theLoginModeSignsInThroughFacebookAndTheFriendListReachesTheEngine() {
        StandInFacebook.reset();
        StandInFacebook.logIn("100", "Mina");
        StandInFacebook.befriend("100", "200", "Joon");
        GameHost.start();
        GameHost.await("AskMessage2Game(500, 1, ");
        GameHost.clearCalls();

        EnterGame.MsgFromNative(300, 0, "login");
        GameHost.await("AskMessage2Game(500, 1, ");
        assertEquals("AskMessage2Game(500, 9, \"100\")", GameHost.await("AskMessage2Game(500, 9, "));

        EnterGame.MsgFromNative(300, 3, null);
        String friends = GameHost.await("AskMessage2Game(100, 7, ");
        assertTrue(friends, friends.contains("{\"id\":\"200\",\"name\":\"Joon\","));
    }

    @After
    public void signOutOfFacebook() {
        StandInFacebook.reset();
    }
}
