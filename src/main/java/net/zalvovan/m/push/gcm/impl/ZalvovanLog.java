/*
 * Builds game-log maps for push events and sends them through NMLog.sendGameLog. makeGameLog wraps
 * the caller's fields, plus shared device and app fields, in an envelope map under "I_LogDes".
 * Every push helper uses log id PUSH, and the detail id is what tells the events apart: 1 update,
 * 2 send, 3 receive, 4 executed. All four pass the same tag string to sendGameLog.
 */
package net.zalvovan.m.push.gcm.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.m.log.NMLog;

public class ZalvovanLog {

	private static final String TAG = ZalvovanLog.class.getCanonicalName();
	
	/**
	 * PUSH is the only one of these ids used in this class, as the logId of every helper below.
	 */
	public static final int PROFILE = 100;
	public static final int COMMUNITY = 101;
	public static final int PROMOTION = 102;
	public static final int PUSH = 103;
	public static final int ACCOUNT = 1;
	
	/**
	 * This behaves like Utils.getAppVersion: null for a null context or a failed package lookup.
	 */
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
	public static Map<String, Object> makeGameLog(Context context, int logId, 
		int logDetailId, Map<String, Object> log, String GameCode, String ChannelUserId) {

		// The envelope's game code and IP fields are fixed constants. The GameCode argument goes
		// into the inner map as "GameCode", not into this envelope.
		Map<String, Object> game_log = new HashMap<String, Object>();
		
		game_log.put("I_LogId", logId);
		game_log.put("I_LogDetailId", logDetailId);
		game_log.put("I_PCSeq", 0);
		game_log.put("I_GameCode", "netmarbles");
	    // The channel user id is added only when it is non-null and non-empty, so the key may be
	    // absent.
	    if(ChannelUserId != null && ChannelUserId.length() != 0)
	    {
	        game_log.put("I_ChannelUserId", ChannelUserId);
	    }
		game_log.put("I_ConnectIP", "0");
		
		// The caller's map is filled in place, so it gains Now, DeviceOS and the other keys after
		// this call.
		if (log == null)
			log = new HashMap<String, Object>();
		
		// A caller-supplied "Now" is kept. Otherwise the current local time is written, such as "…
		// 14:05:09", with Locale.US so the digits stay ASCII.
		if(!log.containsKey("Now"))
		{
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar
					.getInstance().getTime());
			
			log.put("Now", now);
		}
		
		log.put("DeviceOS", 0);
		log.put("GameVersion", ZalvovanLog.getAppVersion(context));
		log.put("GameCode", GameCode);

		log.put("TID", NMLog.getTrackingId());

		//Device Locale
		Locale loc = Locale.getDefault();
		// Locale.toString gives language and country joined by an underscore, for example "en_US".
		String heilo = loc.toString();
		log.put("DeviceLocale",heilo);

		game_log.put("I_LogDes", log);
		
		return game_log;
	}
	
	/**
	 * Detail id 3 records a received push with sender, cross-segment, history and segment ids.
	 */
	public static void receivePush(Context context, String GameCode, String ChannelUserId, long SenderId, int CrossSegmentId, long History_id, long SegmentId)
	{
		Map<String, Object> message_log = new HashMap<String, Object>();
		
		message_log.put("SenderId", SenderId);
		message_log.put("CrossSegmentId", CrossSegmentId);
		message_log.put("HistoryId", History_id);
		message_log.put("SegmentId", SegmentId);
		
		Map<String, Object> game_log = ZalvovanLog.makeGameLog(context, ZalvovanLog.PUSH
				, 3, message_log, GameCode, ChannelUserId);
		
		NMLog.sendGameLog(context, game_log, "marblepush");
	}

	/**
	 * Detail id 4 uses the same four ids as receivePush. Here CrossSegmentId is a long, and
	 * userKey takes the channel-user-id slot.
	 */
	public static void receivedPushExecute(Context context, String GameCode, String userKey, long SenderId, long CrossSegmentId, long History_id, long SegmentId)
	{
		String debugString = "receivedPushExecute :" + GameCode + " userKey: "+ userKey;

		Map<String, Object> message_log = new HashMap<String, Object>();
		
		message_log.put("SenderId", SenderId);
		message_log.put("CrossSegmentId", CrossSegmentId);
		message_log.put("HistoryId", History_id);
		message_log.put("SegmentId", SegmentId);
		
		Map<String, Object> game_log = ZalvovanLog.makeGameLog(context, ZalvovanLog.PUSH
				, 4, message_log, GameCode, userKey);
		
		NMLog.sendGameLog(context, game_log, "marblepush");
	}

	/**
	 * Detail id 2 records only the receiver id.
	 */
	public static void sendPush(Context context, String GameCode, String ChannelUserId, String ReceiverId)
	{
		Map<String, Object> message_log = new HashMap<String, Object>();
		message_log.put("ReceiverId", ReceiverId);
		
		Map<String, Object> game_log = ZalvovanLog.makeGameLog(context, ZalvovanLog.PUSH
				, 2, message_log, GameCode, ChannelUserId);

		NMLog.sendGameLog(context, game_log, "marblepush");
	}

	public static void updatePush(Context context, String GameCode, String ChannelUserId)
	{
		// Detail id 1 passes a null map, so I_LogDes holds only the fields that makeGameLog adds
		// itself.
		Map<String, Object> game_log = ZalvovanLog.makeGameLog(context, ZalvovanLog.PUSH
				, 1, null, GameCode, ChannelUserId);
		
		NMLog.sendGameLog(context, game_log, "marblepush");
	}

}
