package net.zalvovan.m.channel.kakao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.kakao.api.StandInKakao;

import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.channel.ChannelFactory;
import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelImplTest {
    private Activity activity;
    private Channel channel;

    @Before
    public void setUp() {
        StandInKakao.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel = ChannelFactory.createChannel(Channel.KAKAO);
        final AtomicReference<Result> initialized = new AtomicReference<Result>();
        channel.initialize(activity, new InitializeCallback() {
            public void onInitialized(Result result) {
                initialized.set(result);
            }
        });
        assertEquals("the manifest's Kakao app", 0, initialized.get().getResponse());
    }

    /** The stand-in outlives the test: the next test finds nobody signed in. */
    @After
    public void tearDown() {
        StandInKakao.reset();
    }

    private JSONObject execute(String action) {
        return execute(action, null, null);
    }

    private JSONObject execute(String action, Bundle params, Object media) {
        final AtomicReference<JSONObject> answer = new AtomicReference<JSONObject>();
        channel.execute(null, activity, action, params, media, null, new ExecuteCallback() {
            public void onCompleted(JSONObject result) {
                answer.set(result);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return answer.get();
    }

    @Test
    public void signInUserAndBuddies() throws Exception {
        StandInKakao.logIn("k2", "Ann");
        assertEquals("k2", execute("sign_in").getString("user_id"));
        execute("sign_out");

        StandInKakao.logIn("k1", "Mina");
        StandInKakao.befriend("k1", "k2", "Ann");
        StandInKakao.befriend("k1", "k3", "Bob");
        assertEquals(0, execute("sign_in").getInt("response"));
        assertEquals("Mina", execute("get_user").getString("nickname"));
        JSONObject buddies = execute("get_buddy_list");
        assertEquals(1, buddies.getJSONArray("app_friends_info").length());
        assertEquals("k2", buddies.getJSONArray("app_friends_info").getJSONObject(0).getString("user_id"));
        assertEquals("Bob", buddies.getJSONArray("friends_info").getJSONObject(0).getString("nickname"));

        final AtomicReference<ChannelUserList> users = new AtomicReference<ChannelUserList>();
        channel.getChannelUsers(null, "k3,k2", new GetChannelUserListCallback() {
            public void onReceive(Result result, ChannelUserList list) {
                users.set(list);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("only the friend who uses the app", 1, users.get().infos.size());
        assertEquals("k2", users.get().infos.get(0).channelUserKey);
    }

    @Test
    public void messageStoryAndUnregister() throws Exception {
        StandInKakao.logIn("k1", "Mina");
        execute("sign_in");
        Bundle message = new Bundle();
        message.putString("receiverId", "invite");
        message.putString("templateId", "1001");
        message.putString("tag", "{\"city\":\"Seoul\"}");
        assertEquals(0, execute("send_message", message, null).getInt("response"));

        Bundle story = new Bundle();
        story.putString("message", "a new city");
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertEquals(0, execute("share_sns", story, picture).getInt("response"));
        assertEquals(ThirdPartyPostStoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertEquals("the stored tokens sign in again", 0, execute("persisted_sign_in").getInt("response"));
        assertEquals(0, execute("kakao_unregister").getInt("response"));
        assertEquals(77825, execute("persisted_sign_in").getInt("response"));
    }

    @Test
    public void withoutSignInAndForUnknownCodes() throws Exception {
        assertEquals(86017, execute("send_message", new Bundle(), null).getInt("response"));
        assertEquals(86017, execute("share_sns", new Bundle(), null).getInt("response"));
        assertEquals(77825, execute("persisted_sign_in").getInt("response"));
        assertEquals("no one signed in to KakaoTalk", -1, execute("sign_in").getInt("response"));
        assertNotEquals(0, execute("get_user").getInt("response"));
        assertNull("the Kakao channel answers unknown codes with null", execute("upload_score"));
    }
}
