package net.zalvovan.m.platform.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelAvailableAPITest {

    @Test
    public void eachChannelAllowsOnlyItsOwnCalls() {
        ChannelAvailableAPI api = new ChannelAvailableAPI();
        assertFalse("nothing is allowed before initialze", api.isAvailable("signIn"));

        api.initialze("kakao");
        assertTrue(api.isAvailable("signInChannel_kakao"));
        assertFalse("kakao signs in only through its channel", api.isAvailable("signIn"));

        api.initialze("facebook");
        assertTrue(api.isAvailable("getChannelBuddyList"));
        assertFalse(api.isAvailable(""));

        api.initialze("unknown");
        assertTrue("an unknown channel is treated as netmarbles", api.isAvailable("setUser_1"));
        assertFalse(api.isAvailable("execute"));
    }
}
