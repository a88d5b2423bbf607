/*
 * Static entry point to the push library. Its private constructor prevents instances, and every
 * call is forwarded to the PushImpl singleton. The deprecated overloads turn the older integer
 * pushAllowFlag into the boolean agreement that PushImpl takes: 1 means refused and 0 means
 * agreed.
 */
package net.zalvovan.m.push.gcm;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.push.gcm.impl.PushImpl;
import net.zalvovan.m.push.gcm.impl.SharedPreferencesStorage;
import net.zalvovan.m.push.listener.GetRegistedDataListener;
import net.zalvovan.m.push.listener.InitializeListener;
import net.zalvovan.m.push.listener.SendPushListener;
import net.zalvovan.m.push.listener.UpdatePushListener;

public class Push {
	public static final String VERSION = "2.2.1";
	public static final String REVISION = "r6";

	private Push() {}

	/**
	 * config, senderID and sandbox are ignored; only the context and listener are forwarded.
	 */
	@Deprecated
	public static void initailize(Context context, SettingConfig config, String senderID, boolean sandbox, InitializeListener listener) {
		initailize(context, listener);
	}

	public static void initailize(Context context, InitializeListener listener) {
		PushImpl.getInstance().initialize(context, listener);
	}

	@Deprecated
	public static void register(Context context, List<String> campaignIds, String userKey) {
		// The stored flag uses 1 for refused, so any other value counts as agreed, and no context
		// means agreed; userKey is not forwarded, and null is passed with no listener.
		boolean isAgreed;
		if (context == null) { 
			isAgreed = true;
		} else {
			SharedPreferencesStorage ps = new SharedPreferencesStorage(context);
			isAgreed = 1 != ps.loadPushAllowFlag();
		}
		PushImpl.getInstance().updatePushInfo(context, campaignIds, null, isAgreed, null);
	}

	public static void sendPush(Context context, List<String> campaignIds, Map<String, Object> option, SendPushListener listener) {
		PushImpl.getInstance().sendPush(context, campaignIds, option, listener);
	}

	@Deprecated
	public static void sendPush(Context context, Map<String, Object> option, SendPushListener listener) {
		PushImpl.getInstance().sendPush(context, null, option, listener);
	}

	@Deprecated
	public static void update(Context context, String userKey, Integer pushAllowFlag, String campaignStr, UpdatePushListener listener) {
		// Null or an unknown value logs an error and falls back to agreed; campaignStr is not
		// used.
		boolean isAgreed;
		if (pushAllowFlag == null) {
			Log.e("ZalvovanS.Push","pushAllowFlag is null. set default : true");
			isAgreed = true;
		} else if (1 == pushAllowFlag) {
			isAgreed = false;
		} else if (pushAllowFlag == 0) {
			isAgreed = true;
		} else {
			Log.e("ZalvovanS.Push","pushAllowFlag is error : " + pushAllowFlag + " set default : true");
			isAgreed = true;
		}

		PushImpl.getInstance().updatePushInfo(context, null, userKey, isAgreed, listener);
	}

	public static void update(Context context, List<String> campaignIds, String userKey, Boolean isAgreed, UpdatePushListener listener) {
		boolean retval = false;
		// A null isAgreed keeps the stored choice, read the same way as in register.
		if (isAgreed == null) {
			if (context != null) {
				SharedPreferencesStorage ps = new SharedPreferencesStorage(context);
				retval = 1 != ps.loadPushAllowFlag();
			} else {
				retval = true;
			}
		} else {
			retval = isAgreed.booleanValue();
		}
		PushImpl.getInstance().updatePushInfo(context, campaignIds, userKey, retval, listener);
	}

	@Deprecated
	public static void update(Context context, List<String> campaignIds, String userKey, Integer pushAllowFlag, String campaignString, UpdatePushListener listener) {
		// Like the Integer overload above, except that a null flag falls back to the stored
		// choice; campaignString is not used.
		boolean result = false;
		if (pushAllowFlag == null) {
			if (context == null) {
				result = true;
			} else {
				SharedPreferencesStorage ps = new SharedPreferencesStorage(context);
				result = ps.loadPushAllowFlag() == 1?false:true;
			}
		} else if (1 == pushAllowFlag) {
			result = false;
		} else if (pushAllowFlag == 0) {
			result = true;
		} else {
			Log.e("ZalvovanS.Push","pushAllowFlag is error : " + pushAllowFlag + " set default : true");
			result = true;
		}

		PushImpl.getInstance().updatePushInfo(context, campaignIds, userKey, result, listener);
	}

	@Deprecated
	public static void unregister(Context context, List<String> campaignIds) {
		// campaignIds is ignored, and null is passed instead.
		PushImpl.getInstance().deletePushInfo(context, null);
	}

	public static void getRegistedData(Context context, GetRegistedDataListener listener) {
		PushImpl.getInstance().getPushInfo(context, listener);
	}

	public static void destroy(Context context) {
		PushImpl.getInstance().destroy(context);
	}

	public static String getVersion() {
		// Joins the two constants with an underscore, giving 2.2.1_r6.
		StringBuffer version = new StringBuffer();
		version.append(VERSION).append("_").append(REVISION);
		return version.toString();
	}
}
