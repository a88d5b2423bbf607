package net.zalvovan.m.community.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.zalvovan.m.Session;
import net.zalvovan.m.community.Community;
import net.zalvovan.m.community.CommunityActivity;
import net.zalvovan.m.community.CommunityFactory;
import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;
import net.zalvovan.m.community.data.gamemaster.GameMasterList;
import net.zalvovan.m.community.data.gamemaster.GamePlayHistoryList;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.community.data.talk.ActivationList;
import net.zalvovan.m.community.data.talk.FixedGroupList;
import net.zalvovan.m.community.data.talk.NewTalkNumList;
import net.zalvovan.m.community.data.talk.Talk;
import net.zalvovan.m.community.data.talk.TalkGroupProfile;
import net.zalvovan.m.community.data.talk.TalkGroupProfileList;
import net.zalvovan.m.community.data.talk.TalkGroupReadSeqList;
import net.zalvovan.m.community.data.talk.TalkList;
import net.zalvovan.m.sign.Sign;
import net.zalvovan.m.sign.SignFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformEndpoints;
import standin.StandInServer;

/**
 * The community jobs through Community as the platform manager calls it: created by
 * CommunityFactory, initialized with an Activity once Session has its constants, and called with
 * the cookies of a signed-in account, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityImplTest {

    private final BlockingQueue<Object[]> replies = new LinkedBlockingQueue<Object[]>();
    private Activity activity;
    private Community community;
    private List<String> cookies;
    private String cn;

    @Before
    public void signIn() throws Exception {
        StandInServer.start();
        Session.initialize(RuntimeEnvironment.getApplication(), (result, status) -> replies.add(new Object[] {result}));
        assertEquals(0, reply()[0]);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        community = CommunityFactory.createCommunity();
        community.initialize(activity, result -> replies.add(new Object[] {"initialize", result}));
        Account account = account("device-" + System.nanoTime());
        cn = account.cn;
        cookies = account.cookies;
    }

    /** A signed-in account: its cn, the cookies the sign hands on, its pin id. */
    private static class Account {
        String cn;
        List<String> cookies;
        String pinId;
    }

    /** Signs a new device account in, as the platform does. */
    private Account account(String deviceKey) throws Exception {
        Sign sign = SignFactory.createSign("netmarbles");
        String encryptedDeviceKey = PlatformEndpoints.encrypt(deviceKey);
        sign.initialize(activity, encryptedDeviceKey, result -> replies.add(new Object[] {result.getResponse()}));
        assertEquals(0, reply()[0]);
        sign.autoSignIn(encryptedDeviceKey, result -> replies.add(new Object[] {result.getResponse()}));
        assertEquals(0, reply()[0]);
        Account account = new Account();
        account.cn = sign.getCn();
        account.cookies = sign.getCookiesWithoutDomain();
        account.pinId = sign.getPinId();
        return account;
    }

    /** The next callback's arguments, running the main looper while it waits. */
    private Object[] reply() throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            Object[] reply = replies.poll(10, TimeUnit.MILLISECONDS);
            if (reply != null) {
                return reply;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no reply");
    }

    private Community initialized() {
        Community other = CommunityFactory.createCommunity();
        other.initialize(activity, result -> replies.add(new Object[] {"initialize", result}));
        return other;
    }

    @Test
    public void accessReportsTheSignedInCnAndTheUpdatedNickname() throws Exception {
        assertTrue(community.access(cookies, (result, userCn, nickname) -> replies.add(new Object[] {result, userCn})));
        assertEquals(Arrays.asList(0, cn), Arrays.asList(reply()));
        Profile profile = new Profile();
        profile.nickname = "Runner";
        assertTrue(community.updateProfile(cookies, profile, (result, updated, error) -> replies.add(new Object[] {result, updated})));
        assertEquals(Arrays.asList(0, true), Arrays.asList(reply()));
        assertTrue(community.access(cookies, (result, userCn, nickname) -> replies.add(new Object[] {result, nickname})));
        assertEquals(Arrays.asList(0, "Runner"), Arrays.asList(reply()));
    }

    @Test
    public void buddyPlayedGamesListTheGamesABuddyAccessed() throws Exception {
        Account buddy = account("device-buddy-" + System.nanoTime());
        assertTrue(initialized().access(buddy.cookies, (result, userCn, nickname) -> replies.add(new Object[] {result})));
        assertEquals(0, reply()[0]);
        assertTrue(community.addBuddy(cookies, Arrays.asList(buddy.cn), (result, seq) -> replies.add(new Object[] {result})));
        assertEquals(0, reply()[0]);
        assertTrue(community.getBuddyPlayedGames(cookies, (result, list) -> replies.add(new Object[] {result, list})));
        BuddyPlayedGameList played = (BuddyPlayedGameList) reply()[1];
        assertEquals(1, played.infos.size());
        assertEquals(Arrays.asList(Session.getGameCode()), played.infos.get(0).playGames);
        assertEquals(buddy.cn, played.infos.get(0).cn);
    }

    @Test
    public void aRemovedBuddyGoesToTheDeletionList() throws Exception {
        assertTrue(community.addBuddy(cookies, Arrays.asList("300000001", "300000002"), (result, seq) -> replies.add(new Object[] {result})));
        assertEquals(0, reply()[0]);
        assertTrue(community.removeBuddy(cookies, "300000001", (result, removed) -> replies.add(new Object[] {result, removed})));
        assertEquals(Arrays.asList(0, true), Arrays.asList(reply()));

        assertTrue(community.getDeletionBuddyList(cookies, (result, list) -> replies.add(new Object[] {result, list})));
        BuddyList deleted = (BuddyList) reply()[1];
        assertEquals(1, deleted.infos.size());
        assertEquals("300000001", deleted.infos.get(0).profile.cn);
    }

    @Test
    public void addingABuddyTwiceReportsTheServerError() throws Exception {
        for (int expected : new int[] {0, Error.DUKE_ERROR_BUDDY_ALREADY_EXIST}) {
            assertTrue(community.addBuddy(cookies, Arrays.asList("300000003"), (result, seq) -> replies.add(new Object[] {result})));
            assertEquals(expected, reply()[0]);
        }
    }

    @Test
    public void blockedBuddyIsListedUntilUnblocked() throws Exception {
        assertTrue(community.addBlockBuddy(cookies, Arrays.asList("300000004"), (result, seq) -> replies.add(new Object[] {result})));
        assertEquals(0, reply()[0]);
        assertTrue(community.getBlockBuddyList(cookies, (result, list) -> replies.add(new Object[] {list.infos.size()})));
        assertEquals(1, reply()[0]);
        assertTrue(community.removeBlockBuddy(cookies, "300000004", (result, removed) -> replies.add(new Object[] {result})));
        assertEquals(0, reply()[0]);
        assertTrue(community.getBlockBuddyList(cookies, (result, list) -> replies.add(new Object[] {list.infos.size()})));
        assertEquals(0, reply()[0]);
    }

    @Test
    public void emptyListsAndMissingMessagesAreRefused() {
        Error.setLastError(0);
        assertFalse(community.addBuddy(cookies, new ArrayList<String>(), (result, seq) -> { }));
        assertEquals(4866, Error.getLastError());
        assertFalse(community.sendGroupTalk(cookies, "game", 1L, null, 3, 0L, (result, clientSeq, talkSeq) -> { }));
        assertEquals(4865, Error.getLastError());
        Error.setLastError(0);
        assertFalse("no event is sent without a callback for its reply", community.goInNotificationEvent(cookies, 1L, 1, null));
        assertEquals(4865, Error.getLastError());
        Error.setLastError(0);
        assertFalse(community.getPushActivate(cookies, new ArrayList<String>(), (result, list) -> { }));
        assertEquals(4865, Error.getLastError());
    }

    /** A talk sent to a group counts as unread for the other member until it reads the talks. */
    @Test
    public void receiverSeesTheTalkUnreadUntilItReadsIt() throws Exception {
        Account receiver = account("device-receiver-" + System.nanoTime());
        assertTrue(community.addGroup(cookies, receiver.cn, null, null, (result, groupSeq, description) -> replies.add(new Object[] {result, groupSeq})));
        Object[] group = reply();
        assertEquals(0, group[0]);
        long groupSeq = (Long) group[1];
        assertTrue(community.sendGroupTalk(cookies, Session.getGameCode(), groupSeq, "hello", 3, 0L,
                (result, clientSeq, talkSeq) -> replies.add(new Object[] {result, talkSeq})));
        Object[] sent = reply();
        assertEquals(0, sent[0]);

        Community other = initialized();
        List<String> receiverCookies = receiver.cookies;
        assertTrue(other.getAllGroupNewTalkNum(receiverCookies, (result, list) -> replies.add(new Object[] {result, list})));
        NewTalkNumList unread = (NewTalkNumList) reply()[1];
        assertEquals(1, unread.infos.size());
        assertEquals(groupSeq, unread.infos.get(0).groupSeq);
        assertEquals(1, unread.infos.get(0).talkNum);

        assertTrue(other.getGroupTalkList(receiverCookies, groupSeq, 10, (result, limit, list) -> replies.add(new Object[] {result, list})));
        TalkList talks = (TalkList) reply()[1];
        assertEquals(1, talks.infos.size());
        assertEquals("hello", talks.infos.get(0).content);
        assertEquals(cn, talks.infos.get(0).senderCn);
        assertEquals(sent[1], talks.infos.get(0).talkSeq);

        assertTrue(other.getGroupNewTalkNum(receiverCookies, groupSeq, (result, count) -> replies.add(new Object[] {result, count})));
        assertEquals(Arrays.asList(0, 0), Arrays.asList(reply()));
    }

    @Test
    public void fixedGroupMembersAndLeaving() throws Exception {
        Account first = account("device-first-" + System.nanoTime());
        Account second = account("device-second-" + System.nanoTime());
        assertTrue(community.addGroup(cookies, first.cn, "Y", "team", (result, groupSeq, description) -> replies.add(new Object[] {result, groupSeq})));
        long groupSeq = (Long) reply()[1];
        assertTrue(community.inviteGroup(cookies, groupSeq, Arrays.asList(second.cn), (result, invited) -> replies.add(new Object[] {result, invited})));
        assertEquals(Arrays.asList(0, true), Arrays.asList(reply()));
        assertTrue(community.getGroupProfiles(cookies, groupSeq, (result, list) -> replies.add(new Object[] {result, list})));
        List<String> members = new ArrayList<String>();
        for (TalkGroupProfile member : ((TalkGroupProfileList) reply()[1]).infos) {
            members.add(member.cn);
        }
        assertEquals(Arrays.asList(cn, first.cn, second.cn), members);

        assertTrue(community.getFixedGroupList(cookies, (result, list) -> replies.add(new Object[] {result, list})));
        FixedGroupList fixed = (FixedGroupList) reply()[1];
        assertEquals(1, fixed.infos.size());
        assertEquals("team", fixed.infos.get(0).groupName);
        assertTrue(community.removeFixedGroup(cookies, groupSeq, (result, removed) -> replies.add(new Object[] {result})));
        assertEquals(0, reply()[0]);
        assertTrue(community.getFixedGroupList(cookies, (result, list) -> replies.add(new Object[] {list.infos.size()})));
        assertEquals(0, reply()[0]);

        assertTrue(community.removeGroup(cookies, groupSeq, (result, removed) -> replies.add(new Object[] {result})));
        assertEquals(0, reply()[0]);
        assertTrue(community.getGroupList(cookies, (result, list) -> replies.add(new Object[] {list.infos.size()})));
        assertEquals(0, reply()[0]);
        assertTrue(initialized().getGroupList(first.cookies, (result, list) -> replies.add(new Object[] {list.infos.get(0).joinCount})));
        assertEquals(2, reply()[0]);
    }

    @Test
    public void readSequencesFollowTheTalks() throws Exception {
        Account member = account("device-member-" + System.nanoTime());
        assertTrue(community.addGroup(cookies, member.cn, null, null, (result, groupSeq, description) -> replies.add(new Object[] {result, groupSeq})));
        long groupSeq = (Long) reply()[1];
        long last = 0;
        for (String text : new String[] {"one", "two"}) {
            assertTrue(community.sendGroupTalk(cookies, Session.getGameCode(), groupSeq, text, 3, 0L, (result, clientSeq, talkSeq) -> replies.add(new Object[] {talkSeq})));
            last = (Long) reply()[0];
        }
        assertTrue(community.getLastTalkSeq(cookies, groupSeq, (result, talkSeq) -> replies.add(new Object[] {result, talkSeq})));
        assertEquals(Arrays.asList(0, last), Arrays.asList(reply()));
        assertTrue(community.getMyLastReadTalkSeq(cookies, groupSeq, (result, talkSeq) -> replies.add(new Object[] {result, talkSeq})));
        assertEquals(Arrays.asList(0, last), Arrays.asList(reply()));
        assertTrue(community.getTalkGroupReadSeq(cookies, groupSeq, (result, list) -> replies.add(new Object[] {result, list})));
        TalkGroupReadSeqList read = (TalkGroupReadSeqList) reply()[1];
        assertEquals(member.cn, read.infos.get(1).cn);
        assertEquals(0, read.infos.get(1).talkSeq);
    }

    @Test
    public void notificationEventsReachTheTalkServer() throws Exception {
        Account member = account("device-event-" + System.nanoTime());
        assertTrue(community.addGroup(cookies, member.cn, null, null, (result, groupSeq, description) -> replies.add(new Object[] {result, groupSeq})));
        long groupSeq = (Long) reply()[1];
        assertTrue(community.goInNotificationEvent(cookies, groupSeq, 1, result -> replies.add(new Object[] {result})));
        assertEquals(0, reply()[0]);
        assertTrue(community.writeNotificationEvent(cookies, groupSeq, "listen", "cast", "joined", "0",
                (result, talk) -> replies.add(new Object[] {result, talk})));
        Object[] written = reply();
        assertEquals(0, written[0]);
        assertEquals("joined", ((Talk) written[1]).content);
        assertTrue(community.getGroupTalkList(cookies, groupSeq, 10, 0L, "B", (result, limit, list) -> replies.add(new Object[] {list})));
        TalkList talks = (TalkList) reply()[0];
        assertEquals(((Talk) written[1]).talkSeq, talks.infos.get(0).talkSeq);
        assertTrue(community.goOutNotificationEvent(cookies, groupSeq, result -> replies.add(new Object[] {result})));
        assertEquals(0, reply()[0]);
    }

    @Test
    public void userAndProfilesAreFoundByCn() throws Exception {
        Account other = account("device-other-" + System.nanoTime());
        assertTrue(community.getUser(cookies, other.cn, (result, user) -> replies.add(new Object[] {result, user.cn})));
        assertEquals(Arrays.asList(0, other.cn), Arrays.asList(reply()));
        assertTrue(community.getProfileListByCNList(cookies, Arrays.asList(cn, "", other.cn), (result, list) -> replies.add(new Object[] {result, list})));
        ProfileList profiles = (ProfileList) reply()[1];
        assertEquals(2, profiles.infos.size());
        assertEquals(other.cn, profiles.infos.get(1).cn);
    }

    /** Lookups go in batches of 99; the last, shorter batch is sent too. */
    @Test
    public void pinIdLookupSendsEveryBatch() throws Exception {
        Account last = account("device-pin-" + System.nanoTime());
        List<String> pinIds = new ArrayList<String>();
        for (int i = 0; i < 99; i++) {
            pinIds.add("PIN-NONE-" + i);
        }
        pinIds.add(last.pinId);
        assertTrue(community.getProfileListByPinIds(cookies, pinIds, (result, list) -> replies.add(new Object[] {result, list})));
        ProfileList profiles = (ProfileList) reply()[1];
        assertEquals(1, profiles.infos.size());
        assertEquals(last.cn, profiles.infos.get(0).cn);
    }

    @Test
    public void accessedGameIsInThePlayHistoryAndTheGameList() throws Exception {
        assertTrue(community.access(cookies, (result, userCn, nickname) -> replies.add(new Object[] {result})));
        assertEquals(0, reply()[0]);
        assertTrue(community.getGamePlayHistoryList(cookies, cn, Session.getGameCode(),
                (result, userCn, list) -> replies.add(new Object[] {result, list})));
        GamePlayHistoryList history = (GamePlayHistoryList) reply()[1];
        assertEquals(1, history.infos.size());
        assertEquals(Session.getGameCode(), history.infos.get(0).gameCode);
        assertTrue(community.getGameMasterList((result, list) -> replies.add(new Object[] {result, list})));
        GameMasterList games = (GameMasterList) reply()[1];
        assertTrue(games.infos.size() > 0);
    }

    @Test
    public void disabledPushIsNotActiveUntilEnabledAgain() throws Exception {
        for (boolean enable : new boolean[] {false, true}) {
            if (enable) {
                assertTrue(community.setEnablePushActivate(cookies, Session.getGameCode(), (result, body) -> replies.add(new Object[] {result})));
            } else {
                assertTrue(community.setDisablePushActivate(cookies, Session.getGameCode(), (result, body) -> replies.add(new Object[] {result})));
            }
            assertEquals(0, reply()[0]);
            assertTrue(community.getPushActivate(cookies, Arrays.asList(cn), (result, list) -> replies.add(new Object[] {result, list})));
            ActivationList active = (ActivationList) reply()[1];
            assertEquals(enable ? 1 : 0, active.infos.size());
            if (enable) {
                assertEquals(cn, active.infos.get(0).cn);
            }
        }
    }

    @Test
    public void nicknameScreenLoadsTheNicknamePage() throws Exception {
        community.setNickname(activity, cookies, false, result -> replies.add(new Object[] {result}));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        CommunityActivity screen = Robolectric.buildActivity(CommunityActivity.class, started).setup().get();
        WebView page = screen.findViewById(screen.getResources().getIdentifier("nm_community_activity_web_view", "id", screen.getPackageName()));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(Session.getConstants("netmarbles", "set_profile_url") + "?locale="));
    }
}
