/*
 * Assembles analytics log maps with fixed top-level fields and a nested description map, and sends
 * the coupon-view event through NMLog. showCoupon builds a PROMOTION (102) log with detail id 6
 * under the "coupon" tag, and getAppVersion supplies the app's version name for it.
 */
package net.zalvovan.m.coupon;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.m.log.NMLog;

public class ZalvovanLog {
	public static final int ACCOUNT = 1;
	public static final int PROFILE = 100;
	public static final int COMMUNITY = 101;
	public static final int PROMOTION = 102;
	public static final int PUSH = 103;

	/**
	 * Returns null for a null context or when the package lookup throws NameNotFoundException.
	 */
	public static  String getAppVersion(final Context context) {
		if(context != null)
		{
			try {
				final Context appContext = context.getApplicationContext();
				final PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
				return info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

    /**
     * A given descriptions map is modified in place, and a null one is replaced by a new map. A
     * caller-supplied "Now" is kept, while DeviceOS, GameCode, TID, GameVersion and DeviceLocale
     * always overwrite existing entries.
     */
    public static Map<String, Object> makeGameLog(final Context context, int id, int detailId, Map<String, Object> descriptions, String gameCode, String channelUserId) {
		Map<String, Object> json = new HashMap<String, Object>();
		
		json.put("I_LogId", id);
		json.put("I_LogDetailId", detailId);
		json.put("I_PCSeq", 0);
		// I_GameCode is a fixed literal; the gameCode argument goes only into the description map.
		json.put("I_GameCode", "netmarbles");

		// A null or empty user id becomes "", so the key is always present.
		if(channelUserId != null && channelUserId.length() != 0) {
			json.put("I_ChannelUserId", channelUserId);
		} else {
			json.put("I_ChannelUserId", "");
		}

		json.put("I_ConnectIP", "0");
		
		if (descriptions == null)
		{
			descriptions = new HashMap<String, Object>();
		}

		if (!descriptions.containsKey("Now"))
		{
			// Uses the device's default time zone and locale, with the yyyy-MM-dd HH:mm:ss
			// pattern.
			final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			final Date date = Calendar.getInstance().getTime();
			final String now = dateFormatter.format(date);
			descriptions.put("Now", now);
		}
		descriptions.put("DeviceOS", 0);
		descriptions.put("GameCode", gameCode);
		descriptions.put("TID", NMLog.getTrackingId());
		descriptions.put("GameVersion", getAppVersion(context));
		descriptions.put("DeviceLocale", Locale.getDefault().toString());

		json.put("I_LogDes", descriptions);
		return json;
	}

	public static void showCoupon(Context context, String gameCode, String userId) {
		Map<String, Object> gameLog = makeGameLog(context, PROMOTION, 6, null, gameCode, userId);

	    NMLog.sendGameLog(context, gameLog, "coupon");
	}
}
