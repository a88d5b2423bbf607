/*
 * Builds game-log maps and sends them through NMLog, here to record that the achievement screen
 * was shown. makeGameLog fills a fixed set of top-level fields and a description map with time,
 * device and version details, and showAchievement passes the result to NMLog.sendGameLog.
 */
package net.zalvovan.m.achievement;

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
    /**
     * Log-category ids; showAchievement uses PROMOTION as its logId.
     */
    public static final int PROFILE = 100;
    public static final int ACCOUNT = 1;
    public static final int COMMUNITY = 101;
    public static final int PROMOTION = 102;
    public static final int PUSH = 103;

    /**
     * Returns "" for a null context or a failed package lookup, and otherwise the package's
     * versionName.
     */
    public static String getAppVersion(Context context) {
        String version = "";

        if (context == null)
            return version;

        try {
            PackageInfo pinfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * A description map passed in by the caller is changed in place; a null one is replaced by a
     * new map.
     */
    public static Map<String, Object> makeGameLog(Context context, int logId, int logDetailId, Map<String, Object> logDescription, String gameCode, String channelUserId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("I_LogId", logId);
        params.put("I_LogDetailId", logDetailId);
        params.put("I_PCSeq", 0);        //PCSeq는 0으로 세팅한다.
        params.put("I_GameCode", "netmarbles");

        // A null or empty channel user id is logged as "".
        if (channelUserId == null || channelUserId.length() == 0) {
            params.put("I_ChannelUserId", "");
        } else {
            params.put("I_ChannelUserId", channelUserId);
        }

        params.put("I_ConnectIP", "0");
        if (logDescription == null) {
            logDescription = new HashMap<String, Object>();
        }

        // The caller may supply its own "Now" value; otherwise it is the current device time,
        // formatted with US locale so the digits stay ASCII.
        if (logDescription.containsKey("Now") == false) {
            logDescription.put("Now", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime()));
        }
        logDescription.put("DeviceOS", 0);
        logDescription.put("GameCode", gameCode);
        logDescription.put("TID", NMLog.getTrackingId());
        logDescription.put("GameVersion", getAppVersion(context));
        logDescription.put("DeviceLocale", Locale.getDefault().toString());
        params.put("I_LogDes", logDescription);

        return params;
    }

    /*****
     * 업적 화면 노출 로깅
     ****/
    public static Map<String, Object> showAchievement(Context context, String gameCode, String channelUserId) {
        // Logs under the PROMOTION category with detail id 8 and no extra description, and returns
        // the map that was sent.
        Map<String, Object> showStamp = makeGameLog(context, PROMOTION, 8, null, gameCode, channelUserId);
        NMLog.sendGameLog(context, showStamp, "achievement");
        return showStamp;
    }
}
