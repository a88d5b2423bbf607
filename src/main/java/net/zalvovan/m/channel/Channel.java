package net.zalvovan.m.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelBuddyListCallback;
import net.zalvovan.m.channel.callback.GetChannelUserCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.channel.storage.SDCardCommonFileStorage;

import org.json.JSONObject;

/**
 * It's an abstract class for the Channel
 */
public abstract class Channel {
    /**
     * These are plain String keys naming operations, so compare them with equals rather than ==.
     * The class is not static, but its members are static final constants, so they can be read as
     * Channel.FunctionCode.SIGN_IN without any Channel instance.
     */
    public class FunctionCode {
        public static final String ADD_BUDDY = "add_buddy";
        public static final String GET_BUDDY_LIST = "get_buddy_list";
        public static final String GET_BUDDY_RANK = "get_buddy_rank";
        public static final String GET_CONTACT_BUDDY_LIST = "get_contact_buddy_list";
        public static final String GET_RANK = "get_rank";
        public static final String GET_USER = "get_user";
        public static final String INVITE_BUDDY = "invite_buddy";
        public static final String PERSISTED_SIGN_IN = "persisted_sign_in";
        public static final String SEND_MESSAGE = "send_message";
        public static final String SHARE_SNS = "share_sns";
        public static final String SIGN_IN = "sign_in";
        public static final String SIGN_OUT = "sign_out";
        public static final String UPDATE_PROFILE = "update_profile";
        public static final String UPLOAD_SCORE = "upload_score";
        /**
         * The KAKAO_ prefix sets these keys apart from the shared operations above. Every value is
         * lowercase with underscores, so new keys should follow the same form.
         */
        public static final String KAKAO_GET_EXECUTE_URI = "kakao_get_execute_uri";
        public static final String KAKAO_UNREGISTER = "kakao_unregister";
    }

    /**
     * This is the value that getVersion(Map) writes under "channel-api". Changing it changes what
     * every caller of that method reports.
     */
    public static final String VERSION = "1.1.1_r2";

    /**
     * Kakao
     */
    public static final String KAKAO = "kakao";
    /**
     * Zalvovan S
     */
    public static final String NETMARBLES = "netmarbles";
    /**
     * Facebook
     */
    public static final String FACEBOOK = "facebook";
    /**
     * Qihoo_360
     */
    public static final String QIHOO360 = "qihoo360";

    /**
     * Zalvovan PC
     */
    public static final String NETMARBLEPC = "netmarblepc";

    /**
     * Get the version of the Channel.
     *
     * @return The version
     */
    public abstract String getVersion();

    /**
     * Get the channel version.
     *
     * @return The channel version
     */
    public abstract String getChannelVersion();

    /**
     * Get the channel meta-data.
     *
     * @return The channel meta-data
     */
    public abstract JSONObject getChannelData();

    /**
     * Initialize the Channel.
     *
     * @param activity The current activity
     * @param callback The caller of this method can be notified of an asynchronous callback when initialization is done
     */
    public abstract void initialize(Activity activity, InitializeCallback callback);

    /**
     * Pass the request to the execute method which communicates with the channel.
     *
     * @param memberIDs The array of member ids which requests the execute
     * @param activity The current activity
     * @param channelCode The channel code of the channel to which requests would be passed
     * @param channelID The channel id in the GCI tool
     * @param action The channel action in the GCI tool
     * @param params Parameters
     * @param executeCallback The caller of this method can be notified of an asynchronous callback when the execute would be done
     */
    public abstract void execute(List<String> memberIDs, Activity activity, String channelCode, Bundle channelID, Object action, JSONObject params, ExecuteCallback executeCallback);

	/**
	 * Destroy the unused objects including the callback object.
     *
     * @param activity The current activity
	 */
	public abstract void destroy(Context activity);

    /**
     * Get the channel information of the given netmarbles member id.
     *
     * @param memberIDs The array of member ids which requests the execute
     * @param channelCodeList The list of channel codes
     * @param getChannelUserCallback The caller of this method can be notified of an asynchronous callback when getting the additional channel information would be done
     */
    public abstract void getChannelUsers(List<String> memberIDs, String channelCodeList, GetChannelUserListCallback getChannelUserCallback);

    /**
     * Get the channel information of the given netmarbles id array.
     *
     * @param memberIDs The array of member ids which requests the execute
     * @param activity The current activity
     * @param params Parameters
     * @param getChannelBuddyListCallback The caller of this method can be notified of an asynchronous callback when getting the additional channel information would be done
     */
    public abstract void getChannelBuddies(List<String> memberIDs, Activity activity, JSONObject params, GetChannelBuddyListCallback getChannelBuddyListCallback);

    /**
     * Get the channel information of the given netmarbles id.
     *
     * @param memberIDs The array of member ids which requests the execute
     * @param activity The current activity
     * @param params Parameters
     * @param getChannelUserCallback The caller of this method can be notified of an asynchronous callback when getting the additional channel information would be done
     */
    public abstract void getChannelUser(List<String> memberIDs, Activity activity, JSONObject params, GetChannelUserCallback getChannelUserCallback);

    /**
     * Get the execute URI to be used to open the application though the channel.
     *
     * @return The execute URI
     */
    public abstract String getExecuteUri();

    /**
     * Callback for Activity.onActivityResult will be passed to this Channel.
     *
     * @param activity The current activity
     * @param requestCode The integer request code originally supplied to startActivityForResult(), allowing you to identify who this result came from.
     * @param resultCode The integer result code returned by the child activity through its setResult().
     * @param data An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Get the channel name of the given channel code.
     *
     * @param channelCode The channel code
     * @return The channel name
     */
    public static String getChannelName(String channelCode) {
        // A new storage object is built on every call, so nothing is cached between lookups. The
        // result depends only on what the storage holds for this code when the call is made.
        return new SDCardCommonFileStorage().loadChannelCode(channelCode);
    }

    /**
     * Put the channel API version into the given map under the key "channel-api".
     *
     * @param channelCodeVersion The key-pair mapping
     * @return The same map
     */
    public static Map<String, String> getVersion(Map<String, String> channelCodeVersion) {
        // A null map is not an error. Nothing is written, and the null is handed straight back, so
        // callers must still check the result. An existing "channel-api" entry is replaced by
        // VERSION, because Map.put overwrites the old value.
        if (channelCodeVersion != null)
            channelCodeVersion.put("channel-api", VERSION);

        // This returns the same map the caller passed in, not a copy. Callers can use the return
        // value or ignore it, since the map they gave already holds the entry.
        return channelCodeVersion;
    }
}
