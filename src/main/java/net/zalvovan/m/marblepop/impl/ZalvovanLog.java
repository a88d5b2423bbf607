/*
 * Builds analytics events and sends them through NMLog under SERVICE_NAME. Each event method fills
 * a desc map with its own fields and passes it to makeGameLog with a log id and a detail id.
 * makeGameLog wraps desc in a payload with user and device fields, and the caller then sends that
 * payload. showNoticeView and showPopupView store a timestamp in static fields, which
 * closeNoticeView and closePopupView read to measure how long the view was open, so each show must
 * come before its close.
 */
package net.zalvovan.m.marblepop.impl;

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

class ZalvovanLog
{
    public static final String SERVICE_NAME = "marblePop";

    /**
     * Top-level log ids that makeGameLog writes to I_LogId.
     */
    public static final int ACCOUNT = 1;
    public static final int APP_STATUS = 4;

    public static final int PROFILE = 100;
    public static final int COMMUNITY = 101;
    public static final int PROMOTION = 102;
    public static final int PUSH = 103;

    /**
     * Epoch milliseconds of the last showNoticeView call, 0 until one happens; closeNoticeView
     * reads it.
     */
    private static long noticeTime = 0;

    /**
     * Epoch milliseconds of the last showPopupView call, 0 until one happens; closePopupView reads
     * it.
     */
    private static long popupTime = 0;

    /**
     * Sends APP_STATUS detail 1 with a null desc, so only the common fields from makeGameLog are
     * logged.
     */
    public static void backGround(Context context)
    {
        Map<String, Object> log = makeGameLog(context, APP_STATUS, 1, null);
        NMLog.sendGameLog(context, log, SERVICE_NAME);
    }
    public static void clickNoticeView(Context context, int noticeKey)
    {
        Map<String, Object> desc = new HashMap<String, Object>();
        desc.put("NoticeKey", noticeKey);
        Map<String, Object> log = makeGameLog(context, PROMOTION, 14, desc);
        NMLog.sendGameLog(context, log, SERVICE_NAME);
    }
    public static void clickPopupView(Context context, int location, int popupKey, int crossSegmentId, long historyId, long segmentId)
    {
        Map<String, Object> desc = new HashMap<String, Object>();
        desc.put("PopupKey", popupKey);
        desc.put("Location", location);
        desc.put("CrossSegmentId", crossSegmentId);
        desc.put("HistoryId", historyId);
        desc.put("SegmentId", segmentId);
        Map<String, Object> log = makeGameLog(context, PROMOTION, 16, desc);
        NMLog.sendGameLog(context, log, SERVICE_NAME);
    }
    @SuppressLint("SimpleDateFormat")
    public static void closeNoticeView(Context context)
    {
        long now = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        // Shown at 10,000 and closed at 12,500 gives a RemainTime of 2500 ms. If showNoticeView
        // never ran, noticeTime is 0 and RemainTime equals now.
        long time = now - noticeTime;
        // "Now" holds the show time, not the close time. Because desc already has "Now",
        // makeGameLog keeps this value instead of stamping the current time.
        String date = dateFormat.format(noticeTime);

        Map<String, Object> desc = new HashMap<String, Object>();
        desc.put("RemainTime", time);
        desc.put("Now", date);

        Map<String, Object> log = makeGameLog(context, PROMOTION, 13, desc);
        NMLog.sendGameLog(context, log, SERVICE_NAME);
    }

    @SuppressLint("SimpleDateFormat")
    public static void closePopupView(Context context, int location, int popupKey, int crossSegmentId, long historyId, long segmentId)
    {
        long now = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        // Same rule as closeNoticeView, using popupTime from showPopupView.
        long time = now - popupTime;
        String date = dateFormat.format(popupTime);

        Map<String, Object> desc = new HashMap<String, Object>();
        desc.put("RemainTime", time);
        desc.put("Now", date);
        desc.put("Location", location);
        desc.put("PopupKey", popupKey);
        desc.put("CrossSegmentId", crossSegmentId);
        desc.put("HistoryId", historyId);
        desc.put("SegmentId", segmentId);

        Map<String, Object> log = makeGameLog(context, PROMOTION, 15, desc);
        NMLog.sendGameLog(context, log, SERVICE_NAME);
    }
    public static void clickExitView(Context context, int exitKey)
    {
        Map<String, Object> desc = new HashMap<String, Object>();
        desc.put("ExitKey", exitKey);

        Map<String, Object> log = makeGameLog(context, PROMOTION, 18, desc);
        NMLog.sendGameLog(context, log, SERVICE_NAME);
    }
    /**
     * Returns the app's versionName. It returns null when context is null or the package lookup
     * fails; makeGameLog stores the result as GameVersion.
     */
    public static String getAppVersion(Context context)
    {
        String version = null;
        if (context != null)
        {
            try
            {
                PackageInfo packageInfo = context.getApplicationContext()
                        .getPackageManager().getPackageInfo(
                        context.getApplicationContext().getPackageName(), 0);
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        return version;
    }
    /**
     * Wraps desc in the common envelope and changes it in place. A null desc is replaced with a
     * new map, and "Now" is added only when missing. DeviceOS, GameCode, TID, GameVersion and
     * DeviceLocale always overwrite caller values. Dates use the default time zone with US
     * digits.
     */
    @SuppressLint("SimpleDateFormat")
    public static Map<String, Object> makeGameLog(Context ctx, int logID, int subLogID, Map<String, Object> desc)
    {
        Map<String, Object> payload = new HashMap<String, Object>();
        // The top-level fields carry the I_ prefix; I_PCSeq and I_ConnectIP are fixed values.
        payload.put("I_LogId", logID);

        payload.put("I_LogDetailId", subLogID);
        payload.put("I_PCSeq", 0);

        payload.put("I_GameCode", "netmarbles");

        String userId = MarblePopImpl.getInstance().getUserKey();
        // A null or empty user key is both sent as "", so I_ChannelUserId is never null.
        if (userId == null || userId.length() == 0)
        {
            payload.put("I_ChannelUserId", "");
        } else
        {
            payload.put("I_ChannelUserId", userId);
        }

        payload.put("I_ConnectIP", "0");

        if(desc == null)
        {
            desc = new HashMap<String, Object>();
        }
        if(!desc.containsKey("Now"))
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar cal = Calendar.getInstance();
            String date = dateFormat.format(cal.getTime());
            desc.put("Now", date);
        }
        desc.put("DeviceOS", 0);
        desc.put("GameCode", MarblePopImpl.getInstance().getZalvovanGameCode());
        desc.put("TID", NMLog.getTrackingId());
        desc.put("GameVersion", getAppVersion(ctx));
        desc.put("DeviceLocale", Locale.getDefault().toString());

        // desc is nested by reference, not copied, so later changes to the caller's map would also
        // appear in the payload.
        payload.put("I_LogDes", desc);
        return payload;
    }
    public static void showExitView(Context context, int exitKey)
    {
        Map<String, Object> desc = new HashMap<String, Object>();
        desc.put("ExitKey", exitKey);

        Map<String, Object> log = makeGameLog(context, PROMOTION, 17, desc);
        NMLog.sendGameLog(context, log, SERVICE_NAME);
    }
    /**
     * Must run before closeNoticeView. Calling it again restarts the measured interval.
     */
    public static void showNoticeView()
    {
        noticeTime = System.currentTimeMillis();
    }
    /**
     * Must run before closePopupView; one timestamp is shared by every popup location.
     */
    public static void showPopupView()
    {
        popupTime = System.currentTimeMillis();
    }
}
