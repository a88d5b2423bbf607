package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.Session;
import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.data.talk.Activation;
import net.zalvovan.m.community.data.talk.ActivationList;
import net.zalvovan.m.community.data.talk.GroupList;
import net.zalvovan.m.community.data.talk.TalkList;
import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserList;
import net.zalvovan.m.platform.manager.Manager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformEndpoints;
import standin.SignEndpoints;
import standin.StandInServer;

/**
 * The community jobs as the game reaches them: MobilePlatform after initialize, sign-in and
 * access, with the platform manager's community calls where MobilePlatform has none.
 */
@RunWith(RobolectricTestRunner.class)
public class MobilePlatformCommunityTest {

    private Activity activity;

    /** Runs the main looper until the reference is set or 20 seconds have passed. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 400 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ref.get();
    }

    @Before
    public void signIn() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<Result> initialized = new AtomicReference<Result>();
        MobilePlatform.initialize(activity, r -> initialized.set(r));
        assertEquals(0, await(initialized).getResponse());
        final AtomicReference<Result> signedIn = new AtomicReference<Result>();
        MobilePlatform.signIn(activity, (r, userKey) -> signedIn.set(r));
        assertEquals(0, await(signedIn).getResponse());
        final AtomicReference<Result> accessed = new AtomicReference<Result>();
        MobilePlatform.access(activity, (r, nickname) -> accessed.set(r));
        assertEquals(0, await(accessed).getResponse());
    }

    private BuddyList buddies() throws InterruptedException {
        final AtomicReference<BuddyList> list = new AtomicReference<BuddyList>();
        MobilePlatform.getBuddyList(activity, (r, buddies) -> {
            assertEquals(0, r.getResponse());
            list.set(buddies);
        });
        return await(list);
    }

    private static List<String> userKeys(List<Buddy> buddies) {
        List<String> userKeys = new ArrayList<String>();
        for (Buddy buddy : buddies) {
            userKeys.add(buddy.getUserKey());
        }
        return userKeys;
    }

    private List<String> buddyList() throws InterruptedException {
        return userKeys(buddies().getUnplayedList());
    }

    @Test
    public void addedBuddiesAreInTheBuddyListUntilRemoved() throws Exception {
        String playing = playerOfThisGame();
        final AtomicReference<Integer> added = new AtomicReference<Integer>();
        Manager.addBuddy(Arrays.asList(playing, "400000002"), (result, seq) -> added.set(result));
        assertEquals(Integer.valueOf(0), await(added));
        // The account is the device's, so its buddy list also holds the other tests' buddies.
        BuddyList list = buddies();
        assertTrue(userKeys(list.getPlayedList()).contains(playing));
        assertFalse(userKeys(list.getPlayedList()).contains("400000002"));
        assertTrue(userKeys(list.getUnplayedList()).contains("400000002"));
        assertFalse(userKeys(list.getUnplayedList()).contains(playing));

        final AtomicReference<ActivationList> activations = new AtomicReference<ActivationList>();
        Manager.getPushActivate(Arrays.asList(playing, "400000002"), (result, active) -> activations.set(active));
        List<String> cns = new ArrayList<String>();
        for (Activation activation : await(activations).infos) {
            cns.add(activation.cn);
        }
        assertEquals(Arrays.asList(playing, "400000002"), cns);

        final AtomicReference<Integer> removed = new AtomicReference<Integer>();
        Manager.removeBuddy(playing, (result, done) -> removed.set(result));
        assertEquals(Integer.valueOf(0), await(removed));
        list = buddies();
        assertFalse(userKeys(list.getPlayedList()).contains(playing));
        assertFalse(userKeys(list.getUnplayedList()).contains(playing));
        assertTrue(userKeys(list.getUnplayedList()).contains("400000002"));
    }

    @Test
    public void sentMessageIsInTheTalkList() throws Exception {
        final AtomicReference<Result> sent = new AtomicReference<Result>();
        MobilePlatform.sendMessage("400000003", "see you at the gate", r -> sent.set(r), null);
        assertEquals(0, await(sent).getResponse());

        final AtomicReference<GroupList> groups = new AtomicReference<GroupList>();
        Manager.getGroupList((result, list) -> groups.set(list));
        GroupList list = await(groups);
        long groupSeq = list.infos.get(list.infos.size() - 1).groupSeq;
        final AtomicReference<TalkList> talks = new AtomicReference<TalkList>();
        Manager.getGroupTalkList(groupSeq, 10, (result, limit, talkList) -> talks.set(talkList));
        assertEquals("see you at the gate", await(talks).infos.get(0).content);
    }

    @Test
    public void getUserAndGetUserListAnswerWithTheSignedInAccount() throws Exception {
        final AtomicReference<User> user = new AtomicReference<User>();
        MobilePlatform.getUser(activity, (r, u) -> {
            assertEquals(0, r.getResponse());
            user.set(u);
        });
        String userKey = await(user).getUserKey();
        assertEquals(Manager.getCn(), userKey);
        final AtomicReference<UserList> users = new AtomicReference<UserList>();
        MobilePlatform.getUserList(Arrays.asList(userKey), (r, list) -> {
            assertEquals(0, r.getResponse());
            users.set(list);
        });
        assertEquals(userKey, await(users).getUserList().get(0).getUserKey());
    }

    @Test
    public void setNicknameOpensTheNicknamePageAndReportsItsEnd() throws Exception {
        final AtomicReference<Result> done = new AtomicReference<Result>();
        MobilePlatform.setNickname(activity, r -> done.set(r));
        android.content.Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("net.zalvovan.m.community.CommunityActivity", started.getComponent().getClassName());
        MobilePlatform.onActivityResult(activity, 20000, 0, null);
        assertEquals(0, await(done).getResponse());
    }

    /** The device's address book: each row a mobile number and its name. */
    public static class Contacts extends ContentProvider {
        static final List<String[]> ROWS = new ArrayList<String[]>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone.NUMBER, Phone.DISPLAY_NAME, Phone.TYPE, Phone.PHOTO_ID});
            for (String[] row : ROWS) {
                cursor.addRow(new Object[] {row[0], row[1], String.valueOf(Phone.TYPE_MOBILE), null});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Another player, signed up on another device with a verified phone number; its cn. */
    @SuppressWarnings("unchecked")
    private static String player(String phoneNumber) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Session.getConstants("netmarbles", "device_signin_url")).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("encryptedDeviceKey=" + PlatformEndpoints.encrypt("device-of-" + phoneNumber)).getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String cn = new JSONObject(body).getJSONObject("response").getJSONObject("clients").getString("cn");
        Map<String, SignEndpoints.User> users = (Map<String, SignEndpoints.User>) StandInServer.start().store.get("sign.users");
        users.get(cn).mobileNumber = phoneNumber;
        return cn;
    }

    /** Another player, who has started this game on their own device; its cn. */
    @SuppressWarnings("unchecked")
    private static String playerOfThisGame() throws Exception {
        String cn = player("01055559999");
        Map<String, SignEndpoints.User> users = (Map<String, SignEndpoints.User>) StandInServer.start().store.get("sign.users");
        HttpURLConnection access = (HttpURLConnection) new URL(Session.getConstants("netmarbles", "profile_url") + "/v2-2/access/"
                + Session.getGameCode()).openConnection();
        access.setRequestMethod("PUT");
        access.setRequestProperty("Cookie", "PublicToken=" + users.get(cn).publicToken);
        assertEquals(200, access.getResponseCode());
        return cn;
    }

    @Test
    public void contactsWhoPlayAreAddedAndTheOthersAreInvited() throws Exception {
        String cn = player("01055550001");
        Contacts.ROWS.add(new String[] {"010 5555 0001", "Player"});
        Contacts.ROWS.add(new String[] {"01055550002", "Friend"});
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        final AtomicReference<UserList> invite = new AtomicReference<UserList>();
        MobilePlatform.getInviteList(activity, (r, list) -> {
            assertEquals(0, r.getResponse());
            invite.set(list);
        });
        List<User> invited = await(invite).getUserList();
        assertEquals(1, invited.size());
        assertEquals("01055550002", invited.get(0).getProfile().getPhoneNumber());

        final AtomicReference<Result> added = new AtomicReference<Result>();
        MobilePlatform.addBuddyFromContact(activity, r -> added.set(r));
        assertEquals(0, await(added).getResponse());
        assertTrue(buddyList().contains(cn));
    }

    @Test
    public void aMissingActivityOrListenerIsRefused() throws Exception {
        final AtomicReference<Result> refused = new AtomicReference<Result>();
        MobilePlatform.getBuddyList(null, (r, buddies) -> refused.set(r));
        assertEquals(86018, refused.get().getResponse());
        Error.setLastError(0);
        assertFalse(Manager.getBuddyList(null));
        assertEquals(4865, Error.getLastError());
    }
}
