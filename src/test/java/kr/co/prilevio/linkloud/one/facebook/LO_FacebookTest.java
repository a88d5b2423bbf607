package kr.co.prilevio.linkloud.one.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.Session;
import com.facebook.StandInFacebook;

import java.util.ArrayList;
import java.util.List;

import kr.co.prilevio.linkloud.one.ConnectionListener;
import kr.co.prilevio.linkloud.one.ResponseCallback;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LO_FacebookTest {
    private final List<String> events = new ArrayList<String>();
    private final List<Object> results = new ArrayList<Object>();
    private Activity activity;

    private final ConnectionListener connection = new ConnectionListener() {
        public void onNetworkUnavailable() { events.add("offline"); }
        public void onLoginSucceeded() { events.add("login"); }
        public void onLoginFailed() { events.add("loginFailed"); }
        public void onLogout() { events.add("logout"); }
    };

    private final ResponseCallback callback = new ResponseCallback() {
        public void onSuccess(Object response) { results.add(response == null ? "success" : response); }
        public void onFailure() { results.add("failure"); }
    };

    @Before
    public void setUp() {
        StandInFacebook.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The stand-in outlives the test: the next test finds nobody signed in. */
    @After
    public void tearDown() {
        StandInFacebook.reset();
    }

    private LO_Facebook facebook(Bundle savedState) {
        LO_Facebook facebook = new LO_Facebook(activity);
        facebook.setConnectionListener(connection);
        facebook.initialize(savedState);
        facebook.addSessionListener();
        return facebook;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String savedToken() {
        return activity.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getString("token", null);
    }

    @Test
    public void loginFriendsAppRequestAndLogout() throws Exception {
        StandInFacebook.logIn("100", "Mina");
        StandInFacebook.befriend("100", "200", "Ann");
        StandInFacebook.befriend("100", "300", "Bob");
        LO_Facebook facebook = facebook(null);
        assertFalse(facebook.isSessionValid());

        facebook.login();
        idle();
        assertTrue(facebook.isSessionValid());
        assertTrue(events.contains("login"));
        assertNotNull("the session token is saved", savedToken());

        facebook.requestFriends(new Bundle(), callback);
        idle();
        JSONArray friends = (JSONArray) results.get(0);
        assertEquals(2, friends.length());
        assertEquals("Ann", friends.getJSONObject(0).getString("name"));
        assertEquals("300", friends.getJSONObject(1).getString("id"));

        facebook.requestMe(new Bundle(), callback);
        idle();
        assertEquals("Mina", ((JSONArray) results.get(1)).getJSONObject(0).getString("name"));

        Bundle invite = new Bundle();
        invite.putString("message", "come and play");
        facebook.sendAppRequest(invite, callback);
        idle();
        assertEquals("success", results.get(2));

        Bundle state = new Bundle();
        LO_Facebook.saveSession(state);
        Session.a((Session) null);
        assertTrue("the saved session is restored", facebook(state).isSessionValid());

        facebook.logout();
        idle();
        assertFalse(facebook.isSessionValid());
        assertTrue(events.contains("logout"));
        assertNull("logout clears the saved session", savedToken());
    }

    @Test
    public void loginWithoutFacebookUserFailsAndAppRequestIsRefused() {
        LO_Facebook facebook = facebook(null);
        facebook.login();
        idle();
        assertFalse(facebook.isSessionValid());
        assertEquals("loginFailed", events.get(events.size() - 1));

        facebook.sendAppRequest(new Bundle(), callback);
        idle();
        assertEquals("failure", results.get(0));
    }
}
