/*
 * Builds the map for one promotion log event and hands it to NMLog for sending. makeGameLog sets
 * fixed top-level fields, adds the client id only when Banner returns a non-empty one, and nests
 * the options map, filled with time, device, game and tracking fields, under I_LogDes. showBanner
 * and clickBanner differ only in the detail id they pass: 1 for a shown banner and 2 for a click,
 * both under the PROMOTION category.
 */
package net.zalvovan.m.banner.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.m.banner.Banner;
import net.zalvovan.m.log.NMLog;

public class ZalvovanLog
{
	// 로그 구분 관련
	/** 계정 로그 분류 */
	public static final int ACCOUNT = 1;
	/** 프로필 로그 분류 */
	public static final int PROFILE = 100;
	/** 커뮤니티 로그 분류 */
	public static final int COMMUNITY = 101;
	/** 프로모션 관련 로그 분류 */
	public static final int PROMOTION = 102;
	/** 푸시 관련 로그 분류 */
	public static final int PUSH = 103;
	
	/**
	 * bCombineLogID와 bCombineLogDetailID로 된 게임 로그를 반환합니다.
	 */
	public static Map<String, Object> makeGameLog(Context context,
			int bCombineLogID, int bCombineLogDetailID, Map<String, Object> options)
	{
		Map<String, Object> gameLog = new HashMap<String, Object>();
		gameLog.put("I_LogId", bCombineLogID);
		gameLog.put("I_LogDetailId", bCombineLogDetailID);
		gameLog.put("I_PCSeq", 0);
		gameLog.put("I_GameCode", "netmarbles");
		
		String clientId = Banner.getClientId();
		if(clientId != null && clientId.length() != 0) {
			gameLog.put("I_ChannelUserId", clientId);
		}
		
		gameLog.put("I_ConnectIP", "0");
		
		// A null options map is replaced with a fresh one. A non-null map is filled in place, so
		// the caller's own map gains all the keys below.
		if(options == null) {
			options = new HashMap<String, Object>();
		}
		// A Now value the caller supplies is kept as is. Otherwise the current time is formatted
		// in the default time zone as year-month-day hour:minute:second.
		if(!options.containsKey("Now")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			options.put("Now", sdf.format(Calendar.getInstance().getTime()));
		}
		// Existing values under these keys are overwritten, so a caller cannot override them.
		options.put("DeviceOS", 0);
		options.put("GameCode", Banner.getZalvovanGameCode());
		options.put("TID", NMLog.getTrackingId());
		options.put("GameVersion", getAppVersion(context));
		
		Locale locale = Locale.getDefault();
		options.put("DeviceLocale", locale.toString());
				
		gameLog.put("I_LogDes", options);
		return gameLog;
	}
	
	/**
	 * 애플리케이션의 버전을 반환합니다.
	 */
	public static String getAppVersion(Context context)
	{
		PackageInfo packageInfo = null;
		if (context != null)
		{
			try
			{
				packageInfo = context.getApplicationContext().getPackageManager()
						.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		// This is null when no context was given or the package lookup failed, so GameVersion in
		// the log may hold null.
		return null == packageInfo ? null : packageInfo.versionName;
	}
	
	public static void showBanner(Context context, String strBannerKey)
	{
		Map<String, Object> options = new HashMap<String, Object>();
		options.put("BannerKey", strBannerKey);
		NMLog.sendGameLog(context, makeGameLog(context, PROMOTION, 1, options));
	}
	
	public static void clickBanner(Context context, String strBannerKey)
	{
		Map<String, Object> options = new HashMap<String, Object>();
		options.put("BannerKey", strBannerKey);
		NMLog.sendGameLog(context, makeGameLog(context, PROMOTION, 2, options));
	}
}
