package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.data.talk.GroupList;
import net.zalvovan.m.community.data.talk.TalkList;
import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserList;
import net.zalvovan.m.platform.manager.Manager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    private List<String> buddyList() throws InterruptedException {
        final AtomicReference<BuddyList> list = new AtomicReference<BuddyList>();
        MobilePlatform.getBuddyList(activity, (r, buddies) -> {
            assertEquals(0, r.getResponse());
            list.set(buddies);
        });
        List<String> userKeys = new ArrayList<String>();
        for (Buddy buddy : await(list).getUnplayedList()) {
            userKeys.add(buddy.getUserKey());
        }
        return userKeys;
    }

    @Test
    public void addedBuddiesAreInTheBuddyListUntilRemoved() throws Exception {
        final AtomicReference<Integer> added = new AtomicReference<Integer>();
        Manager.addBuddy(Arrays.asList("400000001", "400000002"), (result, seq) -> added.set(result));
        assertEquals(Integer.valueOf(0), await(added));
        assertTrue(buddyList().containsAll(Arrays.asList("400000001", "400000002")));

        final AtomicReference<Integer> removed = new AtomicReference<Integer>();
        Manager.removeBuddy("400000001", (result, done) -> removed.set(result));
        assertEquals(Integer.valueOf(0), await(removed));
        List<String> left = buddyList();
        assertTrue(left.contains("400000002"));
        assertFalse(left.contains("400000001"));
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
