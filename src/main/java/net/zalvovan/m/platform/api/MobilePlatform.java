/*
 * Wraps a platform Manager singleton and a Session settings holder in a static, non-instantiable
 * facade for an Android app. It covers sign-in and account flows, user, buddy and channel lookups,
 * push settings, game logs, popups and support screens. Most asynchronous calls follow one path:
 * log the request, check the Activity or Context, and on null hand the caller's listener a Result
 * with code 86018 without touching Manager. Otherwise the call goes to the matching Manager method
 * with an anonymous listener that logs the outcome and forwards it only when the caller's listener
 * is non-null, so callers may pass no listener. Plain getters and setters for timeout, heartbeat
 * and game log limits read and write Session directly, and the lifecycle hooks forward to Manager
 * unchanged.
 */
package net.zalvovan.m.platform.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.exception.ZalvovanNullPointerException;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;
import net.zalvovan.m.platform.api.listener.CustomerSupportListener;
import net.zalvovan.m.platform.api.listener.DetectHackToolListener;
import net.zalvovan.m.platform.api.listener.DisconnectFromChannelListener;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.ModifyIdListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.SelfAuthListener;
import net.zalvovan.m.platform.api.listener.SendMessageListener;
import net.zalvovan.m.platform.api.listener.SendPushListener;
import net.zalvovan.m.platform.api.listener.SetNicknameListener;
import net.zalvovan.m.platform.api.listener.SetUserListener;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.api.listener.UserLinkedStateListener;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.ChannelUserList;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserLinkedState;
import net.zalvovan.m.platform.api.model.UserList;
import net.zalvovan.m.platform.manager.Manager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, and the private constructor blocks instances, so every call goes
 * through the class name and shared state lives in Manager and Session rather than here.
 */
public class MobilePlatform
{

    // ========================================= Static Field =========================================

    private static final String TAG = "MobilePlatform";
    /**
     * Reported by getVersion under the key "platform-api", in the same map that Manager fills with
     * its own entries.
     */
    public static final String VERSION = "2.2.5_r4";

    /**
     * Package-private, so only classes in this package can read it; nothing in this class uses it
     * or the CHANNEL key below.
     */
    static final String LOCALE = "locale";
    static final String CHANNEL = "channel";


    /**
     * Hack Tool Detector
     */
    public static final int HTM_RUNNING_APPS = 1;
    /**
     * Bit flags for the type argument of detectHackTool: HTM_RUNNING_APPS is bit 0 (value 1) and
     * this one is bit 1 (value 2), so they can be OR-ed together.
     */
    public static final int HTM_INSTALLED_APPS = 1 << 1;
    /**
     * Equals HTM_RUNNING_APPS | HTM_INSTALLED_APPS, because 1 | 2 = 3, so it sets both flag bits
     * at once.
     */
    public static final int HTM_ALL = 3;

    /**
     * Values for the type argument of setUser; this class passes the chosen int to Manager
     * unchanged and does no range check.
     */
    public static final int SET_USER_TYPE_EVERY_ZALVOVAN = 0;
    public static final int SET_USER_TYPE_PHONE_NUMBER = 1;
    public static final int SET_USER_TYPE_FACEBOOK = 2;

    /**
     * Values for the searchType argument of getUserList; the overload that takes only a list
     * always sends SEARCH_TYPE_USERKEY, which is 0.
     */
    public static final int SEARCH_TYPE_USERKEY = 0;
    public static final int SEARCH_TYPE_PHONE_NUMBER = 1;

    // ========================================= Method =========================================
    private MobilePlatform() { }


    /**
     * Starts the Manager access flow. On a null Activity the listener gets error 86018 with an
     * empty nickname string rather than null, and Manager is never reached, so no second callback
     * follows.
     */
    public static void access(final Activity activity, final AccessListener listener)
    {
        Log.i(TAG, "access");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onAccess(result, new String());

            return;
        }

        // The anonymous listener stands between Manager and the caller: it logs the result and
        // nickname, then forwards both unchanged, so the caller sees exactly what Manager
        // reported.
        Manager.getInstance().accessExternal(activity, new AccessListener()
        {
            @Override
            public void onAccess(Result result, String nickname)
            {
                Log.i(TAG, "access_callback result:" + result + ", nickname:" + nickname);

                if (listener != null)
                {
                    listener.onAccess(result, nickname);
                }
            }
        });
    }

    /**
     * Same guard-then-forward shape as access: a null Activity yields error 86018 through
     * onReceive and an immediate return; otherwise Manager's result is logged and relayed.
     */
    public static void addBuddyFromChannel(final Activity activity, final AddBuddyFromChannelListener listener)
    {
        Log.i(TAG, "addBuddyFromChannel");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onReceive(result);

            return;
        }

        Manager.getInstance().addBuddyFromChannelExternal(activity, new AddBuddyFromChannelListener()
        {
            @Override
            public void onReceive(Result result)
            {
                Log.i(TAG, "addBuddyFromChannel_callback result :" + result);

                if (listener != null)
                {
                    listener.onReceive(result);
                }
            }
        });
    }

    /**
     * Mirrors addBuddyFromChannel but calls the contact-based Manager method; the null-Activity
     * path reports the same 86018 Result and skips Manager.
     */
    public static void addBuddyFromContact(final Activity activity, final AddBuddyFromContactListener listener)
    {
        Log.i(TAG, "addBuddyFromContact");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onReceive(result);

            return;
        }

        Manager.getInstance().addBuddyFromContactExternal(activity, new AddBuddyFromContactListener()
        {
            @Override
            public void onReceive(Result result)
            {
                Log.i(TAG, "addBuddyFromContact_callback result:" + result);

                if (listener != null)
                {
                    listener.onReceive(result);
                }
            }
        });
    }

    /**
     * Returns the Popup that Manager builds, or null when activity is null. On that path the
     * listener has already received error 86018 before the method returns, so callers must handle
     * both the null return and the callback.
     */
    public static Popup createPopup(final Activity activity, boolean isFullScreen, final CreatePopupListener listener)
    {
        Log.i(TAG, "createPopup isFullScreen:" + (isFullScreen ? "true" : "false"));

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onCreate(result);

            return null;
        }

        // The Popup is returned at once, while onCreate arrives through the wrapper whenever
        // Manager reports it, so the return value and the callback are separate signals.
        return Manager.getInstance().createPopupExternal(activity, isFullScreen, new CreatePopupListener()
        {
            @Override
            public void onCreate(Result result)
            {
                Log.i(TAG, "createPopup_callback result:" + result);

                if (listener != null)
                {
                    listener.onCreate(result);
                }
            }
        });
    }

    /**
     * Forwards straight to Manager with no null check; what happens for a null context is decided
     * entirely by Manager.
     */
    public static void destroy(Context context)
    {
        Log.i(TAG, "destroy");

        Manager.getInstance().destroy(context);
    }

    /**
     * Unlike most calls here, activity is not checked for null. type is an int bit mask built from
     * the HTM_* flags and passed unchanged; for example HTM_RUNNING_APPS | HTM_INSTALLED_APPS
     * gives 3, the same value as HTM_ALL.
     */
    public static void detectHackTool(Activity activity, final int type, final DetectHackToolListener listener)
    {
        Log.i(TAG, "detectHackTool");

        Manager.getInstance().detectHackToolExternal(activity, type, new DetectHackToolListener()
        {
            @Override
            public void onDetected(Result result, String hackToolPath)
            {
                // The wrapper logs the detected path with the result and forwards both; the
                // caller's listener is only invoked when non-null.
                Log.i(TAG, "detectHackTool_callback result:" + result + ", hackToolPath:" + hackToolPath);

                if (listener != null)
                {
                    listener.onDetected(result, hackToolPath);
                }
            }
        });
    }

    /**
     * No argument checks: channelCode reaches Manager exactly as given, without the lowercasing
     * that signIn(String, Activity, SignInListener) applies.
     */
    public static void disconnectFromCannel(String channelCode, final DisconnectFromChannelListener listener)
    {
        Log.i(TAG, "disconnectFromCannel channelCode:" + channelCode);

        Manager.getInstance().disconnectFromChannelExternal(channelCode, new DisconnectFromChannelListener()
        {
            @Override
            public void onDisconnected(Result result)
            {
                Log.i(TAG, "disconnectFromCannel_callback result:" + result);

                if (listener != null)
                {
                    listener.onDisconnected(result);
                }
            }
        });
    }

    /**
     * Checks the Context rather than an Activity; a null context yields error 86018 with the text
     * "Context is null" and Manager is not called.
     */
    public static void enablePushNotification(Context context, boolean enable, final EnablePushNotificationListener listener)
    {
        Log.i(TAG, "enablePushNotification enable:" + (enable ? "true" : "false"));

        Result result = null;
        if (context == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Context is null");

            if (listener != null)
                listener.onEnablePushNotification(result);

            return;

        }

        Manager.getInstance().enablePushNotificationExternal(context, enable, new EnablePushNotificationListener()
        {
            @Override
            public void onEnablePushNotification(Result result)
            {
                Log.i(TAG, "enablePushNotification_callback result:" + result);

                if (listener != null)
                {
                    listener.onEnablePushNotification(result);
                }
            }
        });
    }

    /**
     * Reports through a raw JSONObject instead of a Result. code must be non-null, since its
     * getValue() string, not the enum, is what Manager receives; parameters and object are passed
     * through as given.
     */
    public static void execute(Activity activity, FunctionCode code, Bundle parameters, Object object, final ExecuteListener listener)
    {
        Log.i(TAG, "execute functionCode:" + code + ", parameters:" + parameters);

        if (activity == null)
        {
            if (listener != null)
            {
                // Builds the error by hand with the same code 86018 under "response" and the text
                // under "message", because this listener has no Result parameter.
                JSONObject error = new JSONObject();
                try
                {
                    error.put("response", 86018);
                    error.put("message", "Activity is null");
                }
                catch (JSONException e)
                {
                    // With constant non-null keys and an int or String value, put does not throw,
                    // so this catch is not reached in normal runs; the listener is called after it
                    // either way.
                    e.printStackTrace();
                }

                listener.onCompleted(error);
            }

            return;
        }

        // Manager's JSON reply is logged and forwarded unchanged, so any success or error fields
        // in it come from Manager, not from this class.
        Manager.getInstance().executeExternal(activity, code.getValue(), parameters, object, new ExecuteListener()
        {
            @Override
            public void onCompleted(JSONObject json)
            {
                Log.i(TAG, "execute_callback result:" + json);

                if (listener != null)
                {
                    listener.onCompleted(json);
                }
            }
        });
    }

    /**
     * On a null Activity the listener gets error 86018 and a freshly built empty BuddyList rather
     * than null, so callers can iterate it without a null check.
     */
    public static void getBuddyList(Activity activity, final BuddyListListener listener)
    {
        Log.i(TAG, "getBuddyList");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onReceiveBuddyList(result, new BuddyList());

            return;
        }

        Manager.getInstance().getZalvovanBuddyListExternal(activity, new BuddyListListener()
        {
            @Override
            public void onReceiveBuddyList(Result result, BuddyList buddyList)
            {
                Log.i(TAG, "getBuddyList_callback result:" + result + ", buddyList:" + buddyList);

                if (listener != null)
                {
                    listener.onReceiveBuddyList(result, buddyList);
                }
            }
        });
    }

    /**
     * This listener type has two callbacks, one with a ChannelBuddyList model and one with a raw
     * JSONObject, and the wrapper forwards each form separately.
     */
    public static void getChannelBuddyList(Activity activity, final ChannelBuddyListListener listener)
    {
        Log.i(TAG, "getChannelBuddyList");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
            {
                // On a null Activity both overloads fire in turn with the same Result, first with
                // an empty ChannelBuddyList and then with an empty JSONObject, so a listener that
                // handles both sees the error twice.
                listener.onReceiveChannelBuddyList(result, new ChannelBuddyList());

                listener.onReceiveChannelBuddyList(result, new JSONObject());
            }

            return;
        }

        // Each overridden overload forwards only its own form; which form the caller receives, or
        // whether both arrive, depends on which overload Manager calls.
        Manager.getInstance().getChannelBuddyListExternal(activity, new ChannelBuddyListListener()
        {
            @Override
            public void onReceiveChannelBuddyList(Result result, ChannelBuddyList channelUserList)
            {
                Log.i(TAG, "getChannelBuddyList_callback result:" + result + ", channelUserList:" + channelUserList);

                if (listener != null)
                {
                    listener.onReceiveChannelBuddyList(result, channelUserList);
                }
            }

            @Override
            public void onReceiveChannelBuddyList(Result result, JSONObject channelUserList)
            {
                Log.i(TAG, "getChannelBuddyList_callback result:" + result + ", channelUserList:" + channelUserList);

                if (listener != null)
                {
                    listener.onReceiveChannelBuddyList(result, channelUserList);
                }
            }
        });
    }


    /**
     * Synchronous: returns Manager's channel data as is after logging it, with no copy and no null
     * handling.
     */
    public static JSONObject getChannelData()
    {
        JSONObject result = Manager.getInstance().getChannelData();

        Log.i(TAG, "getChannelData_return:" + result);

        return result;
    }

    /**
     * Same two-callback shape as getChannelBuddyList: the listener may receive a ChannelUser
     * model, a raw JSONObject, or both.
     */
    public static void getChannelUser(Activity activity, final ChannelUserListener listener)
    {
        Log.i(TAG, "getChannelUser");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
            {
                // On a null Activity the caller's listener is called twice with error 86018, first
                // with an empty ChannelUser and then with an empty JSONObject.
                listener.onReceiveChannelUser(result, new ChannelUser());

                listener.onReceiveChannelUser(result, new JSONObject());
            }

            return;
        }

        Manager.getInstance().getChannelUserExternal(activity, new ChannelUserListener()
        {
            @Override
            public void onReceiveChannelUser(Result result, ChannelUser channelUser)
            {
                Log.i(TAG, "getChannelUser_callback result:" + result + ", channelUser:" + channelUser);

                if (listener != null)
                {
                    listener.onReceiveChannelUser(result, channelUser);
                }
            }

            @Override
            public void onReceiveChannelUser(Result result, JSONObject channelUser)
            {
                Log.i(TAG, "getChannelUser_callback result:" + result + ", channelUser:" + channelUser);

                if (listener != null)
                {
                    listener.onReceiveChannelUser(result, channelUser);
                }
            }
        });
    }

    /**
     * Needs no Activity, so there is no null guard; the id list, null or empty included, is passed
     * to Manager as given.
     */
    public static void getChannelUserList(List<String> channelUserIdList, final ChannelUserListListener listener)
    {
        Log.i(TAG, "getChannelUserList channelUserIdList:" + channelUserIdList);

        Manager.getInstance().getChannelUserListExternal(channelUserIdList, new ChannelUserListListener()
        {
            @Override
            public void onReceiveChannelUserList(Result result, ChannelUserList channelUserList)
            {
                Log.i(TAG, "getChannelUserList_callback result:" + result + ", channelUserList:" + channelUserList);

                if (listener != null)
                {
                    listener.onReceiveChannelUserList(result, channelUserList);
                }
            }
        });
    }

    /**
     * Synchronous getter that logs and returns Manager's country code unchanged.
     */
    public static String getCountryCode()
    {
        String result = Manager.getInstance().getCountryCode();

        Log.i(TAG, "getCountryCode_return:" + result);

        return result;
    }

    /**
     * Reads the value straight from Session; setHttpTimeout writes it.
     */
    public static int getHttpTimeout()
    {
        return Session.getHttpTimeout();
    }

    /**
     * On a null Activity the listener gets error 86018 and an empty UserList; otherwise Manager's
     * result and list are logged and forwarded.
     */
    public static void getInviteList(Activity activity, final UserListListener listener)
    {
        Log.i(TAG, "getInviteList");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onReceiveUserList(result, new UserList());

            return;
        }

        Manager.getInstance().getInviteListExternal(activity, new UserListListener()
        {
            @Override
            public void onReceiveUserList(Result result, UserList userList)
            {
                Log.i(TAG, "getInviteList_callback result:" + result + ", userList:" + userList);

                if (listener != null)
                {
                    listener.onReceiveUserList(result, userList);
                }
            }
        });
    }

    /**
     * Reads the limit from Session; setMaxGameLogDataCount writes it.
     */
    public static int getMaxGameLogDataCount()
    {
        return Session.getMaxGameLogDataCount();
    }

    /**
     * Synchronous getter that logs Manager's pin id and returns it unchanged.
     */
    public static String getPinId()
    {
        String result = Manager.getInstance().getPinId();

        Log.i(TAG, "getPinId_return:" + result);

        return result;
    }

    /**
     * Checks the Context; on null the listener gets error 86018 with enable reported as false, so
     * false alone does not mean the setting is off.
     */
    public static void getPushNotification(Context context, final GetPushNotificationListener listener)
    {
        Log.i(TAG, "getPushNotification");

        Result result = null;
        if (context == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Context is null");

            if (listener != null)
                listener.onGetPushNotification(result, false);

            return;
        }

        Manager.getInstance().getPushNotificationExternal(context, new GetPushNotificationListener()
        {
            @Override
            public void onGetPushNotification(Result result, boolean enable)
            {
                Log.i(TAG, "getPushNotification_callback result:" + result + ", enable:" + (enable ? "true" : "false"));

                if (listener != null)
                {
                    listener.onGetPushNotification(result, enable);
                }
            }
        });
    }

    /**
     * Reads the interval from Session; setSendGameLogDataIntervalMin writes it.
     */
    public static int getSendGameLogDataIntervalMin()
    {
        return Session.getSendGameLogDataIntervalMin();
    }

    /**
     * On a null Activity the listener gets error 86018 and a new empty User, never null; otherwise
     * Manager's user is forwarded as is.
     */
    public static void getUser(Activity activity, final UserListener listener)
    {
        Log.i(TAG, "getUser");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onReceiveUser(result, new User());

            return;
        }

        Manager.getInstance().getZalvovanUserExternal(activity, new UserListener()
        {
            @Override
            public void onReceiveUser(Result result, User user)
            {
                Log.i(TAG, "getUser_callback result:" + result + ", user:" + user);

                if (listener != null)
                {
                    listener.onReceiveUser(result, user);
                }
            }
        });
    }

    /**
     * Synchronous getter returning Manager's user key after logging it.
     */
    public static String getUserKey()
    {
        String result = Manager.getInstance().getUserKey();

        Log.i(TAG, "getUserKey_return:" + result);

        return result;
    }

    /**
     * Unlike the other null-Activity paths, which hand over empty objects, this one passes null as
     * the UserLinkedState, so callers must null-check it alongside the 86018 Result.
     */
    public static void getUserLinkedState(Activity activity, final UserLinkedStateListener listener)
    {
        Log.i(TAG, "getUserLinkedState");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onCompleted(result, null);

            return;
        }

        Manager.getInstance().getUserLinkedStateExternal(activity, new UserLinkedStateListener()
        {
            @Override
            public void onCompleted(Result result, UserLinkedState userLinkedState)
            {
                Log.i(TAG, "getUserLinkedState_callback result:" + result + ", userLinkedState:" + userLinkedState);

                if (listener != null)
                {
                    listener.onCompleted(result, userLinkedState);
                }
            }
        });
    }

    /**
     * searchType is expected to be one of the SEARCH_TYPE_* values and dataList holds the matching
     * keys or numbers; neither is checked here.
     */
    public static void getUserList(int searchType, List<String> dataList, final UserListListener listener)
    {
        Log.i(TAG, "getUserList searchType:" + searchType + ", dataList:" + dataList);

        Manager.getInstance().getUserListExternal(searchType, dataList, new UserListListener()
        {
            @Override
            public void onReceiveUserList(Result result, UserList userList)
            {
                Log.i(TAG, "getUserList_callback result:" + result + ", userList:" + userList);

                if (listener != null)
                {
                    listener.onReceiveUserList(result, userList);
                }
            }
        });
    }

    /**
     * Shortcut for getUserList(SEARCH_TYPE_USERKEY, userKeyList, listener); the list is passed
     * through without checks.
     */
    public static void getUserList(List<String> userKeyList, final UserListListener listener)
    {
        Log.i(TAG, "getUserList userKeyList:" + userKeyList);

        Manager.getInstance().getUserListExternal(SEARCH_TYPE_USERKEY, userKeyList, new UserListListener()
        {
            @Override
            public void onReceiveUserList(Result result, UserList userList)
            {
                Log.i(TAG, "getUserList_callback result:" + result + ", userList:" + userList);

                if (listener != null)
                {
                    listener.onReceiveUserList(result, userList);
                }
            }
        });
    }

    /**
     * Synchronous getter returning Manager's user token unchanged.
     */
    public static String getUserToken()
    {
        String result = Manager.getInstance().getUserToken();

        Log.i(TAG, "getUserToken_return:" + result);

        return result;
    }

    /**
     * Builds a new map on every call, so callers may modify it freely. Manager adds its entries
     * first, then "platform-api" is written last and overrides any entry Manager placed under the
     * same key.
     */
    public static Map<String, String> getVersion()
    {
        Map<String, String> result = null;

        Manager manager = Manager.getInstance();
        result = new HashMap<String, String>();

        // The only method here that tolerates a null Manager; without one the map holds just the
        // "platform-api" entry.
        if (manager != null)
            manager.getVersion(result);

        result.put("platform-api", MobilePlatform.VERSION);

        return result;
    }

    /**
     * Throws ZalvovanNullPointerException when Manager.getInstance() returns null, before any
     * callback. activity is not checked here, and domainMode is passed to Manager unchanged.
     */
    public static void initialize(Activity activity, int domainMode, final InitializeListener listener) throws ZalvovanException
    {
        Manager manager = Manager.getInstance();
        if (manager == null)
        {
            throw new ZalvovanNullPointerException("Cannot create Manager class by wrong environments.");
        }

        manager.initialize(activity, domainMode, new InitializeListener()
        {
            @Override
            public void onInitialized(Result result)
            {

                // The wrapper only logs and forwards; unlike the two-argument overload it does not
                // dump Session data on success.
                Log.i(TAG, "initialize_callback result:" + result);

                if (listener != null)
                {
                    listener.onInitialized(result);
                }
            }
        });
    }

    /**
     * Does not throw: a null Activity is reported as error 86018 through the listener instead. On
     * success the wrapper logs the Session country code and every Session constant before
     * forwarding.
     */
    public static void initialize(Activity activity, final InitializeListener listener)
    {
        if (activity == null)
        {
            Result result = null;
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onInitialized(result);

            return;

        }

        final Activity context = activity;

        InitializeListener initializeListener = new InitializeListener()
        {
            @Override
            public void onInitialized(Result result)
            {
                // Assumes Manager never passes a null Result, since isSuccess() is called on it
                // directly.
                if (result.isSuccess() == true)
                {
                    Log.i(TAG, "Country Code : " + Session.getCountryCode());

                    // The raw Map's values are cast to String below, so the map must hold String
                    // values; any other type throws ClassCastException here and the caller's
                    // listener is never reached.
                    Map constants = Session.getConstants();
                    if (constants == null)
                    {
                        // A null constants map is only logged at error level; the initialization
                        // result is still forwarded unchanged.
                        Log.e(TAG, "GMC2 Data : " + constants);
                    }
                    else
                    {
                        Log.v(TAG, "GMC2 Data\n");

                        String key = null;
                        String value = null;
                        for (Iterator<String> it = constants.keySet().iterator(); it.hasNext();)
                        {
                            key = it.next();

                            value = (String) constants.get(key);
                            Log.v(TAG, key + " : " + value);
                        }
                    }
                }

                // Runs whether or not initialization succeeded, so the caller always gets
                // Manager's Result unless an exception was thrown above.
                Log.i(TAG, "initialize_callback result : " + result);

                if (listener != null)
                    listener.onInitialized(result);
            }
        };

        // Manager receives the activity together with the logging wrapper, and the caller's
        // listener is reached only through that wrapper.
        Manager manager = Manager.getInstance();
        manager.initialize(context, initializeListener);
    }

    /**
     * Synchronous check that logs and returns Manager's answer; context is passed without a null
     * check.
     */
    public static boolean isSigned(Context context)
    {
        boolean result = Manager.getInstance().isSigned(context);

        Log.i(TAG, "isSigned_return:" + (result ? "true" : "false"));

        return result;
    }

    /**
     * Reads the flag from Session; setUseHeartBeat writes it.
     */
    public static boolean isUseHeartBeat()
    {
        return Session.isUseHeartBeat();
    }

    /**
     * isPcAccount is passed to Manager unchanged. A null Activity yields error 86018 through
     * onSelfAuthed and Manager is not called.
     */
    public static void mobileSelfAuth(Activity activity, boolean isPcAccount, final SelfAuthListener listener)
    {
        Log.i(TAG, "mobileSelfAuth isPcAccount : " + isPcAccount);

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onSelfAuthed(result);

            return;
        }

        Manager.getInstance().mobileSelfAuthExternal(activity, isPcAccount, new SelfAuthListener()
        {
            @Override
            public void onSelfAuthed(Result result)
            {
                Log.i(TAG, "mobileSelfAuthExternal_callback result :" + result);

                if (listener != null)
                {
                    listener.onSelfAuthed(result);
                }
            }
        });
    }

    /**
     * Guard-then-forward: error 86018 on a null Activity, otherwise Manager's modify result is
     * logged and relayed through onModified.
     */
    public static void modifyId(Activity activity, final ModifyIdListener listener)
    {
        Log.i(TAG, "modifyId");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onModified(result);

            return;
        }

        Manager.getInstance().modifyIdExternal(activity, new ModifyIdListener()
        {
            @Override
            public void onModified(Result result)
            {
                Log.i(TAG, "modifyId_callback result:" + result);

                if (listener != null)
                {
                    listener.onModified(result);
                }
            }
        });
    }

    /**
     * Same pattern as modifyId with the password Manager method; both share the onModified
     * callback name.
     */
    public static void modifyPassword(Activity activity, final ModifyPasswordListener listener)
    {
        Log.i(TAG, "modifyPassword");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onModified(result);

            return;
        }

        Manager.getInstance().modifyPasswordExternal(activity, new ModifyPasswordListener()
        {
            @Override
            public void onModified(Result result)
            {
                Log.i(TAG, "modifyPassword_callback result:" + result);

                if (listener != null)
                {
                    listener.onModified(result);
                }
            }
        });
    }

    /**
     * Same pattern as modifyId for the phone number flow; a null Activity yields 86018 and Manager
     * is skipped.
     */
    public static void modifyPhoneNumber(Activity activity, final ModifyPhoneNumberListener listener)
    {
        Log.i(TAG, "modifyPhoneNumber");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onModified(result);

            return;

        }

        Manager.getInstance().modifyPhoneNumberExternal(activity, new ModifyPhoneNumberListener()
        {
            @Override
            public void onModified(Result result)
            {
                Log.i(TAG, "modifyPhoneNumber_callback result:" + result);

                if (listener != null)
                {
                    listener.onModified(result);
                }
            }
        });
    }

    /**
     * Forwards the host Activity's result arguments unchanged to Manager, with no null checks on
     * any of them.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        Log.i(TAG, "onActivityResult");

        Manager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Lifecycle pass-through with no null check; onResume and onStop below work the same way.
     */
    public static void onPause(Context context)
    {
        Log.i(TAG, "onPause");

        Manager.getInstance().onPause(context);
    }

    public static void onResume(Context context)
    {
        Log.i(TAG, "onResume");

        Manager.getInstance().onResume(context);
    }

    public static void onStop(Context context)
    {
        Log.i(TAG, "onStop");

        Manager.getInstance().onStop(context);
    }

    /**
     * On a null Activity the listener gets error 86018 and an empty user key string; otherwise
     * Manager's result and user key are logged and forwarded.
     */
    public static void persistedSignIn(Activity activity, final SignInListener listener)
    {
        Log.i(TAG, "persistedSignIn");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onSignIn(result, new String());

            return;
        }

        Manager.getInstance().persistedSignInExternal(activity, new SignInListener()
        {
            @Override
            public void onSignIn(Result result, String userKey)
            {
                Log.i(TAG, "persistedSignIn_callback result:" + result + ",userKey:" + userKey);

                if (listener != null)
                {
                    listener.onSignIn(result, userKey);
                }
            }
        });
    }

    /**
     * Has no listener, so a null context is only logged at error level and the params are dropped
     * with no report to the caller.
     */
    public static void sendGameLog(Context context, Map<String, Object> params)
    {
        Log.i(TAG, "sendGameLog params:" + params);

        if (context == null)
        {
            Log.e(TAG, "Context is null");
            return;
        }

        Manager.getInstance().sendGameLogExternal(context, params);
    }

    /**
     * No argument checks. Manager's method takes the listener before extra, so extra is passed
     * last even though it is the last parameter here too.
     */
    public static void sendMessage(String userKey, String message, final SendMessageListener listener, Object extra)
    {
        Log.i(TAG, "sendMessage userKey:" + userKey + ", message:" + message);

        Manager.getInstance().sendTalkExternal(userKey, message, new SendMessageListener()
        {
            @Override
            public void onSend(Result result)
            {
                Log.i(TAG, "sendMessage_callback result:" + result);

                if (listener != null)
                {
                    listener.onSend(result);
                }
            }
        }, extra);
    }

    /**
     * Checks the Context; on null the listener gets error 86018 with "Context is null" and the
     * params never reach Manager.
     */
    public static void sendPush(Context context, Map<String, Object> params, final SendPushListener listener)
    {
        Log.i(TAG, "sendPush params:" + params);

        Result result = null;
        if (context == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Context is null");

            if (listener != null)
                listener.onSend(result);

            return;
        }

        Manager.getInstance().sendPushExternal(context, params, new SendPushListener()
        {
            @Override
            public void onSend(Result result)
            {
                Log.i(TAG, "sendPush_callback result:" + result);

                if (listener != null)
                {
                    listener.onSend(result);
                }
            }
        });
    }

    /**
     * No range check: zero or negative values reach Session unchanged, and getHttpTimeout reads
     * the result back.
     */
    public static void setHttpTimeout(int timeout)
    {
        Session.setHttpTimeoutSec(timeout);
    }

    /**
     * Writes the limit to Session with no range check; getMaxGameLogDataCount reads it back.
     */
    public static void setMaxGameLogDataCount(int count)
    {
        Session.setMaxGameLogDataCount(count);
    }

    /**
     * The listener's single callback is named onCreate; a null Activity yields error 86018 through
     * it and Manager is skipped.
     */
    public static void setNickname(Activity activity, final SetNicknameListener listener)
    {
        Log.i(TAG, "setNickname");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onCreate(result);

            return;
        }

        Manager.getInstance().setNicknameExternal(activity, new SetNicknameListener()
        {
            @Override
            public void onCreate(Result result)
            {
                Log.i(TAG, "setNickname_callback result:" + result);

                if (listener != null)
                {
                    listener.onCreate(result);
                }
            }
        });
    }

    /**
     * Writes the interval to Session unchanged; getSendGameLogDataIntervalMin reads it back.
     */
    public static void setSendGameLogDataIntervalMin(int minutes)
    {
        Session.setSendGameLogDataIntervalMin(minutes);
    }

    /**
     * Stores the flag in Session; isUseHeartBeat reads it back.
     */
    public static void setUseHeartBeat(boolean useHeartBeat)
    {
        Session.setUseHeartBeat(useHeartBeat);
    }

    /**
     * type is expected to be one of the SET_USER_TYPE_* values and is passed to Manager as is. A
     * null Activity yields error 86018 through onCompleted.
     */
    public static void setUser(Activity activity, int type, final SetUserListener listener)
    {
        Log.i(TAG, "setUser setUserType:" + type);

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onCompleted(result);

            return;
        }

        Manager.getInstance().setUserExternal(activity, type, new SetUserListener()
        {
            @Override
            public void onCompleted(Result result)
            {
                Log.i(TAG, "setUser_callback result:" + result);

                if (listener != null)
                {
                    listener.onCompleted(result);
                }
            }
        });
    }

    /**
     * The listener has three outcome callbacks and no Result. On a null Activity only onFailed
     * fires, and the error is logged only when a listener exists.
     */
    public static void showAchievement(Activity activity, Map<String, String> params, final ShowAchievementListener listener)
    {
        Log.i(TAG, "showAchievement params:" + params);

        if (activity == null)
        {
            if (listener != null)
            {
                Log.e(TAG, "Activity is null");
                listener.onFailed();
            }

            return;
        }

        // params is passed as given, null included; showCoupon, by contrast, replaces a null map
        // before calling Manager.
        Manager.getInstance().showAchievementExternal(activity, params, new ShowAchievementListener()
        {
            @Override
            public void onClosed()
            {
                Log.i(TAG, "showAchievement_callback onClosed()");

                if (listener != null)
                {
                    listener.onClosed();
                }
            }

            @Override
            public void onFailed()
            {
                Log.i(TAG, "showAchievement_callback onFailed()");

                if (listener != null)
                {
                    listener.onFailed();
                }
            }

            @Override
            public void onReward()
            {
                Log.i(TAG, "showAchievement_callback onReward()");

                if (listener != null)
                {
                    listener.onReward();
                }
            }
        });
    }

    /**
     * Guard-then-forward through CustomerSupportListener: error 86018 on a null Activity,
     * otherwise Manager's result is relayed.
     */
    public static void showConsult(Activity activity, final CustomerSupportListener listener)
    {
        Log.i(TAG, "showConsult");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onCompleted(result);

            return;
        }

        Manager.getInstance().showConsultExternal(activity, new CustomerSupportListener()
        {
            @Override
            public void onCompleted(Result result)
            {
                Log.i(TAG, "showConsult_callback result:" + result);

                if (listener != null)
                {
                    listener.onCompleted(result);
                }
            }
        });
    }

    /**
     * Same three-callback shape as showAchievement; a null Activity leads only to onFailed, with
     * the error logged only when a listener exists.
     */
    public static void showCoupon(Activity activity, Map<String, String> params, final ShowCouponListener listener)
    {
        Log.i(TAG, "showCoupon params:" + params);

        if (activity == null)
        {
            if (listener != null)
            {
                Log.e(TAG, "Activity is null");
                listener.onFailed();
            }

            return;
        }

        // A null map is swapped for an empty HashMap, so Manager always receives a non-null params
        // object from this method.
        if (params == null)
        {
            Log.w(TAG, "params is null.");
            params = new HashMap<String, String>();
        }

        Manager.getInstance().showCouponExternal(activity, params, new ShowCouponListener()
        {
            @Override
            public void onClosed()
            {
                Log.i(TAG, "createPopup_callback onClosed()");

                if (listener != null)
                {
                    listener.onClosed();
                }
            }

            @Override
            public void onFailed()
            {
                Log.i(TAG, "createPopup_callback onFailed()");

                if (listener != null)
                {
                    listener.onFailed();
                }
            }

            @Override
            public void onReward()
            {
                Log.i(TAG, "createPopup_callback onReward()");

                if (listener != null)
                {
                    listener.onReward();
                }
            }
        });
    }

    /**
     * Maps each support page to the string handed to Manager; most values are the lowercase page
     * name, but MY_CONSULT_LIST maps to "myList".
     */
    public static enum CustomerSupportPage
    {
        HOME("home"),
        FAQ("faq"),
        CONSULT("consult"),
        GUIDE("guide"),
        MY_CONSULT_LIST("myList");

        // ========================================= Field =========================================

        private final String value;

        // ========================================= Method =========================================

        private CustomerSupportPage(String value)
        {
            this.value = value;
        }

        public final String getValue()
        {
            return value;
        }
    }
    /**
     * Null checks run in order: activity first, reported as error 86018, then page, which falls
     * back to a default instead of failing.
     */
    public static void showCustomerSupport(Activity activity, CustomerSupportPage page, final CustomerSupportListener listener)
    {
        Log.i(TAG, "showCustomerSupport");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onCompleted(result);

            return;

        }

        // A null page falls back to HOME, so Manager receives "home".
        if (page == null)
            page = CustomerSupportPage.HOME;

        // Manager receives the page's string value, not the enum, and its result is logged and
        // relayed.
        Manager.getInstance().showCustomerSupportExternal(activity, page.getValue(), new CustomerSupportListener()
        {
            @Override
            public void onCompleted(Result result)
            {
                Log.i(TAG, "showCustomerSupport_callback result:" + result);

                if (listener != null)
                {
                    listener.onCompleted(result);
                }
            }
        });
    }

    /**
     * Has no listener; a null Activity is only logged and the call is dropped.
     */
    public static void showPolicy(Activity activity)
    {
        Log.i(TAG, "showPolicy");

        if (activity == null)
        {
            Log.e(TAG, "Activity is null");
            return;
        }

        Manager.getInstance().showPolicyExternal(activity);
    }

    /**
     * Same guard-then-forward shape as showConsult, calling the review Manager method.
     */
    public static void showReview(Activity activity, final CustomerSupportListener listener)
    {
        Log.i(TAG, "showReview");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onCompleted(result);

            return;
        }

        Manager.getInstance().showReviewExternal(activity, new CustomerSupportListener()
        {
            @Override
            public void onCompleted(Result result)
            {
                Log.i(TAG, "showReview_callback result:" + result);

                if (listener != null)
                {
                    listener.onCompleted(result);
                }
            }
        });
    }

    /**
     * Like showPolicy: no listener, and a null Activity is only logged before returning.
     */
    public static void showStipulation(Activity activity)
    {
        Log.i(TAG, "showStipulation");

        if (activity == null)
        {
            Log.e(TAG, "Activity is null");
            return;
        }

        Manager.getInstance().showStipulationExternal(activity);
    }

    /**
     * On a null Activity the listener gets error 86018 and an empty user key string; otherwise the
     * user key from Manager is logged and forwarded.
     */
    public static void signIn(Activity activity, final SignInListener listener)
    {
        Log.i(TAG, "signIn");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onSignIn(result, new String());

            return;
        }

        Manager.getInstance().signInExternal(activity, new SignInListener()
        {
            @Override
            public void onSignIn(Result result, String userKey)
            {
                Log.i(TAG, "signIn_callback result:" + result + ",userKey:" + userKey);

                if (listener != null)
                {
                    listener.onSignIn(result, userKey);
                }
            }
        });
    }

    /**
     * Channel-specific sign-in that reports failure through the listener, never by throwing.
     */
    public static void signIn(String channelCode, Activity activity, final SignInListener listener)
    {
        Log.i(TAG, "signIn channelCode : " + channelCode);

        Result result = null;
        // channelCode is checked before it is lowercased, since toLowerCase on null would throw;
        // when both arguments are null the listener therefore sees "channelCode is null".
        if (channelCode == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "channelCode is null");
            if (listener != null)
                listener.onSignIn(result, new String());

            return;
        }

        // The code is lowercased with a fixed locale before it reaches Manager, so
        // callers may pass it in any case.
        channelCode = channelCode.toLowerCase(Locale.ENGLISH);

        // The Activity check runs only after channelCode is valid, so each call produces at most
        // one error callback.
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onSignIn(result, new String());

            return;

        }

        // Manager receives the lowercased code, so "ABC" and "abc" reach it as the same value.
        Manager.getInstance().signInExternal(channelCode, activity, new SignInListener()
        {
            @Override
            public void onSignIn(Result result, String userKey)
            {
                Log.i(TAG, "signIn_callback result:" + result + ",userKey:" + userKey);

                if (listener != null)
                {
                    listener.onSignIn(result, userKey);
                }
            }
        });
    }

    /**
     * Guard-then-forward: error 86018 on a null Activity, otherwise Manager's sign-out result is
     * logged and relayed.
     */
    public static void signOut(Activity activity, final SignOutListener listener)
    {
        Log.i(TAG, "signOut");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onSignOut(result);

            return;
        }

        Manager.getInstance().signOutExternal(activity, new SignOutListener()
        {
            @Override
            public void onSignOut(Result result)
            {
                Log.i(TAG, "signOut_callback result:" + result);

                if (listener != null)
                {
                    listener.onSignOut(result);
                }
            }
        });
    }

    /**
     * On a null Activity the listener gets error 86018 and an empty user key string; otherwise
     * Manager's result and user key are forwarded.
     */
    public static void signUp(Activity activity, final SignUpListener listener)
    {
        Log.i(TAG, "signUp");

        Result result = null;
        if (activity == null)
        {
            result = new Result("NETMARBLES_SDK", 86018, "Activity is null");

            if (listener != null)
                listener.onSignUp(result, new String());

            return;

        }

        Manager.getInstance().signUpExternal(activity, new SignUpListener()
        {
            @Override
            public void onSignUp(Result result, String userKey)
            {
                Log.i(TAG, "signUp_callback result:" + result + ",userKey:" + userKey);

                if (listener != null)
                {
                    listener.onSignUp(result, userKey);
                }
            }
        });
    }


    /**
     * Maps each function to the lowercase string that execute sends to Manager in place of the
     * enum; only getValue() is passed on.
     */
    public static enum FunctionCode
    {
        GET_USER("get_user"),
        GET_BUDDY_LIST("get_buddy_list"),
        GET_CONTACT_BUDDY_LIST("get_contact_buddy_list"),
        INVITE_BUDDY("invite_buddy"),
        ADD_BUDDY("add_buddy"),
        UPLOAD_SCORE("upload_score"),
        GET_BUDDY_RANK("get_buddy_rank"),
        GET_RANK("get_rank"),
        SEND_MESSAGE("send_message"),
        SHARE_SNS("share_sns"),
        UPDATE_PROFILE("update_profile"),
        KAKAO_UNREGISTER ("kakao_unregister"),
        KAKAO_GET_EXECUTE_URI ("kakao_get_execute_uri");

        // ========================================= Field =========================================

        private final String value;

        // ========================================= Method =========================================

        private FunctionCode(String value)
        {
            this.value = value;
        }

        public final String getValue()
        {
            return value;
        }
    }
}
