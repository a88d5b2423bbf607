/*
 * Declares, as an abstract base, the full set of community operations an implementation must
 * supply, plus one static helper that records the API version in a caller's map. Apart from
 * initialize, destroy, getVersion, setNickname, onActivityResult and clearCache, every operation
 * returns a boolean and takes a callback typed for that operation. Most of them take a
 * List<String> persistentToken first; the notification-event methods take a List<String> param in
 * that place, and the two game-master list methods take only a callback. initialize receives an
 * Activity with an OnInitializeCallback, while destroy receives only a Context.
 */
package net.zalvovan.m.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.community.callback.OnAccessCallback;
import net.zalvovan.m.community.callback.OnAddBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.community.callback.OnAddGroupCallback;
import net.zalvovan.m.community.callback.OnGetAllGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyNumCallback;
import net.zalvovan.m.community.callback.OnGetBuddyPlayedGameCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetFixedGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGameMasterListCallback;
import net.zalvovan.m.community.callback.OnGetGamePlayHistoryListCallback;
import net.zalvovan.m.community.callback.OnGetGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetGroupProfileListCallback;
import net.zalvovan.m.community.callback.OnGetGroupTalkListCallback;
import net.zalvovan.m.community.callback.OnGetLastTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetMyLastReadTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetProfileCallback;
import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.callback.OnGetPushActivateCallback;
import net.zalvovan.m.community.callback.OnGetRecentGamePlayHistoryCallback;
import net.zalvovan.m.community.callback.OnGetTalkGroupReadSeqListCallback;
import net.zalvovan.m.community.callback.OnGetUserCallback;
import net.zalvovan.m.community.callback.OnInitializeCallback;
import net.zalvovan.m.community.callback.OnInviteGroupCallback;
import net.zalvovan.m.community.callback.OnNotificationEventCallback;
import net.zalvovan.m.community.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveFixedGroupCallback;
import net.zalvovan.m.community.callback.OnRemoveGroupCallback;
import net.zalvovan.m.community.callback.OnSendGroupTalkCallback;
import net.zalvovan.m.community.callback.OnSetNicknameCallback;
import net.zalvovan.m.community.callback.OnSetPushActivateCallback;
import net.zalvovan.m.community.callback.OnUpdateProfileCallback;
import net.zalvovan.m.community.callback.OnWriteNotificationEventCallback;
import net.zalvovan.m.community.data.profile.Profile;

/**
 * Holds no instance fields, only the VERSION constant, so subclasses supply every abstract method.
 */
public abstract class Community {
    /**
     * Compile-time constant, so the static getVersion(Map) reports this value whatever a
     * subclass's instance getVersion() returns.
     */
    public final static String VERSION = "1.1.1_r2";

    public abstract void initialize(Activity activity, OnInitializeCallback callback);

    public abstract void destroy(Context context);

    /**
     * Instance method, unlike the static overload below, which only writes VERSION into a map;
     * what this returns is decided by the subclass.
     */
    public abstract String getVersion();

    /**
     * Puts the key "community-api" mapped to VERSION into the caller's map and returns that same
     * map, so the result can be passed on for more entries. A null map comes back as null with
     * nothing written, and an existing "community-api" entry is replaced, since Map.put overwrites
     * it.
     */
    public static Map<String, String> getVersion(Map<String, String> versionMap) {
        if (versionMap != null) {
            versionMap.put("community-api", VERSION);
        }
        return versionMap;
    }

    public abstract boolean access(List<String> persistentToken, OnAccessCallback callback);

    public abstract boolean getUser(List<String> persistentToken, String cn, OnGetUserCallback callback);

    public abstract boolean getGameMasterList(OnGetGameMasterListCallback callback);

    /**
     * Shares OnGetGameMasterListCallback with getGameMasterList, so one callback type serves both
     * list variants; neither takes a token.
     */
    public abstract boolean getGameMasterExtendList(OnGetGameMasterListCallback callback);

    public abstract boolean getBuddyList(List<String> persistentToken, OnGetBuddyListCallback callback);

    /**
     * Overload of getBuddyList that adds a buddyFields string; both forms report through the same
     * OnGetBuddyListCallback type.
     */
    public abstract boolean getBuddyList(List<String> persistentToken, String buddyFields, OnGetBuddyListCallback callback);

    public abstract boolean updateProfile(List<String> persistentToken, Profile profile, OnUpdateProfileCallback callback);

    /**
     * Adding takes a list of buddy CNs, while removeBuddy takes a single CN, so removing several
     * buddies takes one call per CN.
     */
    public abstract boolean addBuddy(List<String> persistentToken, List<String> buddyCns, OnAddBuddyCallback callback);

    public abstract boolean removeBuddy(List<String> persistentToken, String buddyCn, OnRemoveBuddyCallback callback);

    public abstract boolean getProfile(List<String> persistentToken, String myCn, OnGetProfileCallback callback);

    /**
     * The six getProfileListBy methods differ only in the key list they search by (user IDs,
     * nicknames, mobileVHs, Facebook IDs, pin IDs, CNs), and all of them report through
     * OnGetProfileListCallback.
     */
    public abstract boolean getProfileListByUserIds(List<String> persistentToken, List<String> userIds, OnGetProfileListCallback callback);

    public abstract boolean getProfileListByNickName(List<String> persistentToken, List<String> nickNames, OnGetProfileListCallback callback);

    public abstract boolean getProfileListByMobileNumbers(List<String> persistentToken, List<String> mobileVHs, OnGetProfileListCallback callback);

    public abstract boolean getProfileListByFacebookIdList(List<String> persistentToken, List<String> fbIds, OnGetProfileListCallback callback);

    public abstract boolean getProfileListByPinIds(List<String> persistentToken, List<String> pinIds, OnGetProfileListCallback callback);

    public abstract boolean getProfileListByCNList(List<String> persistentToken, List<String> cns, OnGetProfileListCallback callback);

    public abstract boolean getBuddyNum(List<String> persistentToken, OnGetBuddyNumCallback callback);

    /**
     * The group is described by name, image URL and managerCN here; the group calls that follow
     * identify a group by a long groupId instead.
     */
    public abstract boolean addGroup(List<String> persistentToken, String groupName, String groupImageURL, String managerCN, OnAddGroupCallback callback);

    public abstract boolean removeGroup(List<String> persistentToken, long groupId, OnRemoveGroupCallback callback);

    public abstract boolean getGroupList(List<String> persistentToken, OnGetGroupListCallback callback);

    /**
     * Unlike the other group calls, this one takes a gameCode, the message content, a chatType int
     * and an inviteId long alongside the group id.
     */
    public abstract boolean sendGroupTalk(List<String> persistentToken, String gameCode, long gId, String content, int chatType, long inviteId, OnSendGroupTalkCallback callback);

    public abstract boolean getGroupProfiles(List<String> persistentToken, long groupId, OnGetGroupProfileListCallback callback);

    public abstract boolean inviteGroup(List<String> persistentToken, long groupId, List<String> cns, OnInviteGroupCallback callback);

    public abstract boolean getTalkGroupReadSeq(List<String> persistentToken, long groupId, OnGetTalkGroupReadSeqListCallback callback);

    /**
     * Mirrors addBuddy and removeBuddy for the block list: a list of CNs to add, and a single CN
     * to remove.
     */
    public abstract boolean addBlockBuddy(List<String> persistentToken, List<String> buddyCns, OnAddBlockBuddyCallback callback);

    public abstract boolean removeBlockBuddy(List<String> persistentToken, String buddyCn, OnRemoveBlockBuddyCallback callback);

    public abstract boolean getBlockBuddyList(List<String> persistentToken, OnGetBlockBuddyListCallback callback);

    public abstract boolean getDeletionBuddyList(List<String> persistentToken, OnGetDeletionBuddyListCallback callback);

    public abstract boolean getGroupTalkList(List<String> persistentToken, long groupId, int limit, OnGetGroupTalkListCallback callback);

    /**
     * Extends the three-argument form with startRavid and gameCode; both overloads share
     * OnGetGroupTalkListCallback.
     */
    public abstract boolean getGroupTalkList(List<String> persistentToken, long groupId, int limit, long startRavid, String gameCode, OnGetGroupTalkListCallback callback);

    public abstract boolean getGroupNewTalkNum(List<String> persistentToken, long groupId, OnGetGroupNewTalkNumCallback callback);

    /**
     * Takes no groupId, unlike getGroupNewTalkNum, and uses its own callback type for the result
     * across all groups.
     */
    public abstract boolean getAllGroupNewTalkNum(List<String> persistentToken, OnGetAllGroupNewTalkNumCallback callback);

    public abstract boolean getLastTalkSeq(List<String> persistentToken, long groupId, OnGetLastTalkSeqCallback callback);

    public abstract boolean getMyLastReadTalkSeq(List<String> persistentToken, long groupId, OnGetMyLastReadTalkSeqCallback callback);

    /**
     * Enabling and disabling are separate methods keyed by gameCode and share
     * OnSetPushActivateCallback; getPushActivate reads the setting back using a queryParam list.
     */
    public abstract boolean setDisablePushActivate(List<String> persistentToken, String gameCode, OnSetPushActivateCallback callback);

    public abstract boolean setEnablePushActivate(List<String> persistentToken, String gameCode, OnSetPushActivateCallback callback);

    public abstract boolean getPushActivate(List<String> persistentToken, List<String> queryParam, OnGetPushActivateCallback callback);

    public abstract boolean getFixedGroupList(List<String> persistentToken, OnGetFixedGroupListCallback callback);

    public abstract boolean removeFixedGroup(List<String> persistentToken, long groupId, OnRemoveFixedGroupCallback callback);

    public abstract boolean getRecentGamePlayHistory(List<String> persistentToken, String fieldCode, OnGetRecentGamePlayHistoryCallback callback);

    public abstract boolean getGamePlayHistoryList(List<String> persistentToken, String gameCode, OnGetGamePlayHistoryListCallback callback);

    /**
     * Adds a date string to the history query; note that the other overload takes a gameCode,
     * while this one takes a fieldCode.
     */
    public abstract boolean getGamePlayHistoryList(List<String> persistentToken, String fieldCode, String date, OnGetGamePlayHistoryListCallback callback);

    public abstract boolean getBuddyPlayedGames(List<String> persistentToken, OnGetBuddyPlayedGameCallback callback);

    /**
     * Overload that narrows getBuddyPlayedGames by a fieldCode; both forms share
     * OnGetBuddyPlayedGameCallback.
     */
    public abstract boolean getBuddyPlayedGames(List<String> persistentToken, String fieldCode, OnGetBuddyPlayedGameCallback callback);

    /**
     * Returns void and needs an Activity, unlike the boolean calls; allowRandom is passed through
     * as a flag alongside the param list.
     */
    public abstract void setNickname(Activity activity, List<String> param, boolean allowRandom, OnSetNicknameCallback callback);

    /**
     * The notification-event methods take a List<String> param instead of persistentToken.
     * Entering and leaving share OnNotificationEventCallback and both take a long id, with version
     * passed only on entry.
     */
    public abstract boolean goInNotificationEvent(List<String> param, long id, int version, OnNotificationEventCallback callback);

    public abstract boolean goOutNotificationEvent(List<String> param, long id, OnNotificationEventCallback callback);

    public abstract boolean readNotificationEvent(List<String> param, long seq, long timestamp, String fieldCode, String value, OnNotificationEventCallback callback);

    /**
     * One of two writeNotificationEvent overloads: this one takes time and timeout values, while
     * the other takes an id with fieldCode, value, extra and appKey.
     */
    public abstract boolean writeNotificationEvent(List<String> param, long time, long timeout, String fieldCode, OnWriteNotificationEventCallback callback);

    public abstract boolean writeNotificationEvent(List<String> param, long id, String fieldCode, String value, String extra, String appKey, OnWriteNotificationEventCallback callback);

    /**
     * Matches the parameters of Activity.onActivityResult, with the Activity itself added in
     * front.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Takes neither token nor callback and returns void, so it gives the caller no completion
     * signal.
     */
    public abstract void clearCache();

}
