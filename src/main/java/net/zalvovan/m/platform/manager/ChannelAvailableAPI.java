/*
 * Decides which named operations are allowed for the channel chosen at startup. Each channel has a
 * fixed array of operation names; initialze copies the chosen array into a hash set, and
 * isAvailable answers membership queries against that set. initialze must run before isAvailable,
 * or every query returns false.
 */
package net.zalvovan.m.platform.manager;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 채널별 사용 API 관리
 */
public class ChannelAvailableAPI {

    /**
     * Names allowed for the netmarblepc channel; unlike the netmarbles list it has
     * signInChannel_netmarblepc and mobileSelfAuth but none of the setUser entries.
     */
    private final String[] netmarblesPcAPI = {
            "persistedSignIn",
            "signIn", "signInChannel_netmarblepc", "signOut", "signUp", "modifyId", "modifyPassword", "modifyPhoneNumber",
            "showPolicy", "showStipulation", "createBanner", "createPopup", "showCoupon", "showAchievement",
            "showConsult", "showReview", "detectHackTool", "sendGameLog",
            "sendPush", "getPushNotification", "enablePushNotification",
            "access", "setNickname", "getUserLinkedState", "getUser", "getUserList", "getInviteList", "addBuddyFromContact",
            "getBuddyList", "sendTalk", "getUserToken", "unregister", "sendMessage", "login", "mobileSelfAuth"
    };

    /**
     * Used both for netmarbles and as the default for any channel name initialze does not match.
     */
    private final String[] netmarblesAPI = {
            "persistedSignIn",
            "signIn", "signInChannel_netmarbles", "signOut", "signUp", "modifyId", "modifyPassword", "modifyPhoneNumber",
            "showPolicy", "showStipulation", "createBanner", "createPopup", "showCoupon", "showAchievement",
            "showConsult", "showReview", "detectHackTool", "sendGameLog",
            "sendPush", "getPushNotification", "enablePushNotification",
            "access", "setNickname", "getUserLinkedState",
            "setUser", "setUser_0", "setUser_1", "getUser", "getUserList", "getInviteList", "addBuddyFromContact",
            "getBuddyList", "sendTalk", "getUserToken", "unregister", "sendMessage", "login"
    };

    /**
     * A superset of the netmarbles list that adds channel-side calls such as getChannelUser,
     * execute and disconnectFromChannel, and still accepts signInChannel_netmarbles.
     */
    private final String[] facebookAPI = {
            "persistedSignIn",
            "signIn", "signInChannel_netmarbles", "signInChannel_facebook", "signOut", "signUp", "modifyId", "modifyPassword", "modifyPhoneNumber",
            "showPolicy", "showStipulation", "createBanner", "createPopup", "showCoupon", "showAchievement",
            "showConsult", "showReview", "detectHackTool", "sendGameLog",
            "sendPush", "getPushNotification", "enablePushNotification",
            "access", "setNickname", "getUserLinkedState",
            "setUser", "setUser_0", "setUser_1", "setUser_2", "getUser", "getUserList", "getInviteList", "addBuddyFromContact",
            "getBuddyList", "sendTalk", "execute", "getChannelUser", "getChannelUserList", "getChannelBuddyList",
            "addBuddyFromChannel", "getUserToken", "unregister", "sendMessage", "login", "disconnectFromChannel"
    };

    /**
     * The narrowest list: no plain signIn, signUp or account-modification names, and the only list
     * containing postStory.
     */
    private final String[] kakaoAPI = {
            "persistedSignIn",
            "signInChannel_kakao", "signOut", "createBanner", "createPopup", "showCoupon",
            "showAchievement", "showConsult", "showReview", "detectHackTool", "sendGameLog",
            "sendPush", "getPushNotification", "enablePushNotification",
            "getChannelUser", "getChannelBuddyList", "execute",
            "getUserToken", "getUser", "getBuddyList", "unregister", "sendMessage", "postStory", "login"
    };

    /**
     * Null until initialze runs; isAvailable treats null as nothing allowed.
     */
    private Set<String> availableAPI = null;

    /**
     * channelName must be non-null because equals is called on it; matching is exact and
     * case-sensitive, so "Kakao" falls to the default branch. Each call replaces the previous set.
     */
    public void initialze(String channelName) {
        if( channelName.equals("netmarbles")) {
            availableAPI = new HashSet<String>(Arrays.asList(netmarblesAPI));
        } else if( channelName.equals("netmarblepc")) {
            availableAPI = new HashSet<String>(Arrays.asList(netmarblesPcAPI));
        } else if( channelName.equals("facebook")) {
            availableAPI = new HashSet<String>(Arrays.asList(facebookAPI));
        } else if( channelName.equals("kakao")) {
            availableAPI = new HashSet<String>(Arrays.asList(kakaoAPI));
        } else {
            // Unknown names get the netmarbles set rather than an empty one, so "google" allows
            // signIn but not signInChannel_kakao.
            availableAPI = new HashSet<String>(Arrays.asList(netmarblesAPI));
        }
    }

    public boolean isAvailable(String apiName) {
        // Covers both the uninitialized state and null or empty names, so neither reaches the set
        // lookup.
        if( null == availableAPI || TextUtils.isEmpty(apiName)) {
            return false;
        }

        // Exact string lookup, so "setUser_2" is true only after initialze("facebook").
        return availableAPI.contains(apiName);
    }
}
