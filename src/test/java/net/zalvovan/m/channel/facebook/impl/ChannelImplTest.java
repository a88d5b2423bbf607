package net.zalvovan.m.channel.facebook.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.StandInFacebook;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.Session;
import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.channel.ChannelFactory;
import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelBuddyListCallback;
import net.zalvovan.m.channel.callback.GetChannelUserCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.channel.model.ChannelBuddyList;
import net.zalvovan.m.channel.model.ChannelUser;
import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelImplTest {
    private Activity activity;

    @Before
    public void setUp() {
        StandInServer.start();
        StandInFacebook.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The stand-in outlives the test: the next test finds nobody signed in. */
    @After
    public void tearDown() {
        StandInFacebook.reset();
    }

    /** Runs the main looper until the reference is set. */
    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 6000 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    private Channel initializedChannel() throws Exception {
        Channel channel = ChannelFactory.createChannel(Channel.FACEBOOK);
        final AtomicReference<Result> initialized = new AtomicReference<Result>();
        channel.initialize(activity, new InitializeCallback() {
            public void onInitialized(Result result) {
                initialized.set(result);
            }
        });
        assertEquals(0, await(initialized).getResponse());
        return channel;
    }

    /** Opens the Facebook session of the user signed in on the device. */
    private String openFacebook() throws Exception {
        final AtomicReference<String> token = new AtomicReference<String>();
        com.facebook.Session.a(activity, new com.facebook.Session.e() {
            public void call(com.facebook.Session session, com.facebook.SessionState state, Exception e) {
                if (session.a()) {
                    token.set(session.e());
                }
            }
        });
        return await(token);
    }

    /** The user signs in to the game with Facebook, so the game server knows their cn. */
    private void playGame(String id, String name) throws Exception {
        StandInFacebook.logIn(id, name);
        String body = "accessToken=" + URLEncoder.encode(openFacebook(), "UTF-8") + "&channelCode=1&gameCode=" + Session.getGameCode();
        HttpURLConnection connection = (HttpURLConnection) new URL(Session.getConstants("netmarbles", "channel_signin_url")).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        assertEquals(200, connection.getResponseCode());
        com.facebook.Session.i().h();
    }

    @Test
    public void userAndBuddiesOfTheFacebookUser() throws Exception {
        Channel channel = initializedChannel();
        playGame("200", "Ann");
        StandInFacebook.logIn("100", "Mina");
        StandInFacebook.befriend("100", "200", "Ann");
        StandInFacebook.befriend("100", "300", "Bob");
        openFacebook();

        final AtomicReference<ChannelUser> user = new AtomicReference<ChannelUser>();
        channel.getChannelUser(null, activity, null, new GetChannelUserCallback() {
            public void onReceive(Result result, ChannelUser channelUser) {
                user.set(channelUser);
            }
        });
        assertEquals("100", await(user).channelUserKey);
        assertEquals("Mina", user.get().nickname);

        final AtomicReference<ChannelBuddyList> buddies = new AtomicReference<ChannelBuddyList>();
        channel.getChannelBuddies(null, activity, null, new GetChannelBuddyListCallback() {
            public void onReceive(Result result, ChannelBuddyList list) {
                buddies.set(list);
            }
        });
        ChannelBuddyList list = await(buddies);
        assertEquals(1, list.playedList.size());
        assertEquals("200", list.playedList.get(0).channelUserKey);
        assertTrue("the server's cn of the friend who played", list.playedList.get(0).cn.length() > 0);
        assertEquals(1, list.unplayedList.size());
        assertEquals("Bob", list.unplayedList.get(0).nickname);
        assertNull(list.unplayedList.get(0).cn);

        final AtomicReference<ChannelUserList> users = new AtomicReference<ChannelUserList>();
        channel.getChannelUsers(null, "300,200", new GetChannelUserListCallback() {
            public void onReceive(Result result, ChannelUserList list) {
                users.set(list);
            }
        });
        assertEquals(1, await(users).infos.size());
        assertEquals(list.playedList.get(0).cn, users.get().infos.get(0).cn);
    }

    private JSONObject execute(Channel channel, String code, Bundle params) throws Exception {
        final AtomicReference<JSONObject> answer = new AtomicReference<JSONObject>();
        channel.execute(null, activity, code, params, null, null, new ExecuteCallback() {
            public void onCompleted(JSONObject result) {
                answer.set(result);
            }
        });
        return await(answer);
    }

    @Test
    public void appRequestAndFeedDialogs() throws Exception {
        Channel channel = initializedChannel();
        playGame("300", "Bob");
        StandInFacebook.logIn("100", "Mina");
        StandInFacebook.befriend("100", "200", "Ann");
        StandInFacebook.befriend("100", "300", "Bob");
        openFacebook();

        Bundle invite = new Bundle();
        invite.putString("message", "come and play");
        JSONObject sent = execute(channel, "send_message", invite);
        assertEquals(0, sent.getInt("response"));
        assertEquals("200", sent.getString("to[0]"));
        assertEquals("300", sent.getString("to[1]"));

        // as the game invites: only the friends who don't play yet
        invite.putString("filters", "app_non_users");
        sent = execute(channel, "send_message", invite);
        assertEquals(0, sent.getInt("response"));
        assertEquals("200", sent.getString("to[0]"));
        assertFalse("Bob already plays", sent.has("to[1]"));

        Bundle story = new Bundle();
        story.putString("name", "a new city");
        assertEquals(0, execute(channel, "share_sns", story).getInt("response"));
    }

    @Test
    public void withoutFacebookSessionAndForUnknownCodes() throws Exception {
        Channel channel = initializedChannel();
        final AtomicReference<Result> noSession = new AtomicReference<Result>();
        channel.getChannelUser(null, activity, null, new GetChannelUserCallback() {
            public void onReceive(Result result, ChannelUser channelUser) {
                noSession.set(result);
            }
        });
        assertEquals(65541, await(noSession).getResponse());

        assertEquals(65541, execute(channel, "send_message", new Bundle()).getInt("response"));

        StandInFacebook.logIn("100", "Mina");
        openFacebook();
        assertEquals(81921, execute(channel, "upload_score", new Bundle()).getInt("response"));
        assertEquals(86018, execute(channel, "send_message", null).getInt("response"));
    }
}
