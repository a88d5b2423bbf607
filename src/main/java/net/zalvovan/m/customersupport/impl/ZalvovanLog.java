/*
 * Builds customer-support game-log records and sends them with NMLog.sendGameLog under the
 * "customerSupport" service name. Each event method pairs log id 102 with its own detail id: 19
 * review view shown, 20 review button clicked, 21 good-review view shown, 22 reward success, 23
 * reward fail, 24 consult view shown. Each passes optional description entries to makeGameLog,
 * which wraps them with fixed header fields and device and game fields under I_LogDes.
 */
package net.zalvovan.m.customersupport.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.log.NMLog;

class ZalvovanLog {
	
	private static final String SERVICE_NAME = "customerSupport";
	private static final int PROMOTION = 102;
	
	public static void clickReviewButton(Context context, String userId, int action) {
		
		Map<String, Object> logDes = new HashMap<String, Object>();
		// The action value is sent as-is under ClickButton inside the description map.
		logDes.put("ClickButton", action);		
		
		Map<String, Object> logData = makeGameLog(context, PROMOTION, 20, logDes, userId);
		
		NMLog.sendGameLog(context, logData, SERVICE_NAME);
	}
	
	
	public static String getAppVersion(Context context) {
		String version = null;
		
		if (context != null) {
			try {
				PackageInfo info = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
				version = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return version;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static Map<String, Object> makeGameLog(Context context, int logId, int logDetailId, Map<String, Object> logDes, String userId) {
		Map<String, Object> args = new HashMap<String, Object>();
		
		int nmPcSeq = 0;
		String gameCode = "netmarbles";
		
		args.put("I_LogId", logId);
		args.put("I_LogDetailId", logDetailId);
		args.put("I_PCSeq", nmPcSeq);
		args.put("I_GameCode", gameCode);
		
		// Null and empty user IDs both become an empty string, so the key is always present.
		if (userId == null || userId.length() == 0) {
			args.put("I_ChannelUserId", "");
		} else {
			args.put("I_ChannelUserId", userId);
		}
		
		args.put("I_ConnectIP", "0");
		
		
		if (logDes == null) {
			logDes = new HashMap<String, Object>();
		}
		
		// A caller-supplied Now is kept. Otherwise the current local time is formatted as
		// "yyyy-MM-dd HH:mm:ss" in the default time zone.
		if (logDes.containsKey("Now") == false) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String now = df.format(Calendar.getInstance().getTime());
			logDes.put("Now", now);
		}
		
		// These keys are written unconditionally and overwrite any values the caller put under the
		// same names.
		logDes.put("DeviceOS", 0);
		logDes.put("GameCode", Session.getGameCode());
		logDes.put("TID", NMLog.getTrackingId());
		// GameVersion is null when the package lookup fails.
		logDes.put("GameVersion", getAppVersion(context));
		logDes.put("DeviceLocale", Locale.getDefault().toString());
		
		
		args.put("I_LogDes", logDes);
		
		return args;
	}
	
	public static void rewardFail(Context context, String userId) {
		
		Map<String, Object> logData = makeGameLog(context, PROMOTION, 23, null, userId);
		
		NMLog.sendGameLog(context, logData, SERVICE_NAME);
	}
	
	public static void rewardSuccess(Context context, String userId, String rewardCode) {

		Map<String, Object> logDes = new HashMap<String, Object>();
		// rewardCode goes into the description as given, null included.
		logDes.put("RewardCode", rewardCode);
		Map<String, Object> logData = makeGameLog(context, PROMOTION, 22, logDes, userId);		
		
		NMLog.sendGameLog(context, logData, SERVICE_NAME);
	}
	
	public static void showConsultView(Context context, String userId) {

		Map<String, Object> logData = makeGameLog(context, PROMOTION, 24, null, userId);
		
		NMLog.sendGameLog(context, logData, SERVICE_NAME);
	}
	
	public static void showGoodReviewViewSuccess(Context context, String userId) {
		
		Map<String, Object> logData = makeGameLog(context, PROMOTION, 21, null, userId);
		
		NMLog.sendGameLog(context, logData, SERVICE_NAME);
	}
	
	public static void showReviewView(Context context, String userId) {
		
		Map<String, Object> logData = makeGameLog(context, PROMOTION, 19, null, userId);
		
		NMLog.sendGameLog(context, logData, SERVICE_NAME);
	}
}
