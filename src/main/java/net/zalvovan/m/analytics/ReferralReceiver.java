/*
 * Tracks referral-driven installs: onReceive takes the store's install-referrer broadcast, decodes
 * and parses its key=value pairs, and ignores referrals whose package parameter names another app.
 * For a matching referral it sends an install log and stores the parameters in private
 * SharedPreferences, setting the start and login flags to BEFORE. Later, sendStartLog and
 * sendLoginLog each send their own log once from those stored values and mark their flag AFTER.
 * The makeReferralUrl overloads build the outgoing store URL carrying the encoded referrer string
 * that onReceive expects, and all logs pass through sendReferralLog and makeGameLog to NMLog.
 */
package net.zalvovan.m.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.log.NMLog;

public class ReferralReceiver extends BroadcastReceiver
{
    /**
     * Log ids for the first argument of makeGameLog; within this class only PROMOTION is passed.
     */
    static final int PROFILE = 100;
    static final int COMMUNITY = 101;
    static final int PROMOTION = 102;
    static final int PUSH = 103;
    static final int ACCOUNT = 1;
    static final String TAG = "REFERRER";
    /**
     * Detail ids distinguish the install, first-start and first-login referral logs.
     */
    static final int INSTALL_DETAIL_ID = 10;
    static final int START_DETAIL_ID = 11;
    static final int LOGIN_DETAIL_ID = 12;
    /**
     * Keys read back from preferences by sendStartLog and sendLoginLog; service is not among them,
     * so those two logs fall back to serviceName for the service field.
     */
    private static final String[] EXPECTED_PARAMETERS = new String[]
    { "serviceName", "serviceVersion", "serviceLocale", "category", "key", "referralGameCode", "installGameCode" };
    private static final String REFERRAL_RECEIVER_PREF = "referral_receiver_data";
    private static final String START = "start";
    private static final String LOGIN = "login";
    /**
     * Per-event flag values stored under START and LOGIN: NONE when no referral was saved, BEFORE
     * while the log is still owed, AFTER once it was attempted.
     */
    private static final int NONE = 0;
    private static final int BEFORE = 1;
    private static final int AFTER = 2;

    /**
     * Mutates and returns a wrapper around the caller's map: a local-time Now stamp is added only
     * when absent, TID is always overwritten, and the map is nested under I_LogDes next to fixed
     * connection fields.
     */
    protected static Map<String, Object> makeGameLog(int id, int detailId, Map<String, Object> logDesc)
    {
        if (logDesc == null)
        {
            logDesc = new HashMap<String, Object>();
        }

        if (!logDesc.containsKey("Now"))
        {
            logDesc.put("Now", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
        }
        logDesc.put("TID", NMLog.getTrackingId());

        Map<String, Object> log = new HashMap<String, Object>();
        log.put("I_LogDes", logDesc);
        log.put("I_LogId", id);
        log.put("I_LogDetailId", detailId);
        log.put("I_PCSeq", 0);
        log.put("I_ConnectIP", "0");
        log.put("I_GameCode", "netmarbles");

        return log;
    }

    public static String makeReferralUrl(String serviceLabel, String referralUrl, String category, String key, String referralGameCode,
            String installGameCode, String packageName)
    {

        if (referralUrl != null && referralUrl.contains("market://"))
        {
            String referrer = String.format(
                    "serviceName=%s&serviceVersion=%s&serviceLocale=%s&category=%s&key=%s&referralGameCode=%s&installGameCode=%s&netmarbles=%s&service=%s",
                    "netmarbles", Session.getServiceVersion("netmarbles"), Session.getLocale(), category, key, referralGameCode,
                    installGameCode, packageName, serviceLabel);

            // The whole query is encoded so its & and = characters travel as one referrer value,
            // which onReceive decodes back; the one-argument encode uses the platform default
            // charset.
            referrer = URLEncoder.encode(referrer);

            referralUrl += "&referrer=" + referrer;

            if (Session.isLogging())
            {
                String logMessage = "referralUrl : " + referralUrl;
            }
        }

        return referralUrl;
    }

    /**
     * Builds the same result from a SettingConfig, but without the service pair, so the receiving
     * side uses serviceName as the service; a null config leaves the URL unchanged.
     */
    public static String makeReferralUrl(SettingConfig config, String referralUrl, String category, String key, String referralGameCode,
            String installGameCode, String packageName)
    {

        if (referralUrl != null && config != null && referralUrl.contains("market://"))
        {
            String referrer = "serviceName=" + config.service + "&serviceVersion=" + config.version + "&serviceLocale=" + config.locale
                    + "&category=" + category + "&key=" + key + "&referralGameCode=" + referralGameCode + "&installGameCode="
                    + installGameCode + "&netmarbles=" + packageName;

            referrer = URLEncoder.encode(referrer);

            referralUrl += "&referrer=" + referrer;

            if (!config.zone.equals("real"))
            {
                String logMessage = "referralUrl : " + referralUrl;
            }
        }

        return referralUrl;
    }

    /**
     * Null values are skipped, and both flags are reset to BEFORE on every call, so a repeated
     * install broadcast makes the start and login logs due again; commit writes synchronously.
     */
    protected static void saveReferralData(Context context, Map<String, String> refereralData)
    {
        SharedPreferences prefs = context.getSharedPreferences(REFERRAL_RECEIVER_PREF, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();

        for (String key : refereralData.keySet())
        {
            String value = refereralData.get(key);

            if (value != null)
            {
                editor.putString(key, value);
            }
        }

        editor.putInt(START, BEFORE);
        editor.putInt(LOGIN, BEFORE);
        editor.commit();
    }

    /**
     * Sends the login log at most once per saved referral: NONE means nothing was saved, and AFTER
     * means it was already handled.
     */
    public static void sendLoginLog(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(REFERRAL_RECEIVER_PREF, Context.MODE_PRIVATE);
        int status = prefs.getInt(LOGIN, NONE);

        if (BEFORE != status)
        {
            return;
        }

        Map<String, String> referralData = new HashMap<String, String>();

        for (String key : EXPECTED_PARAMETERS)
        {
            String value = prefs.getString(key, null);

            if (value != null)
            {
                referralData.put(key, value);
            }
        }

        sendReferralLog(context, LOGIN_DETAIL_ID, referralData);

        // The flag moves to AFTER even when sendReferralLog returned early for missing fields, so
        // an incomplete referral is not retried.
        Editor editor = prefs.edit();
        editor.putInt(LOGIN, AFTER);
        editor.commit();
    }

    /**
     * Drops the log silently if any required field is missing; only service is optional, falling
     * back to serviceName, which also names the log's target.
     */
    protected static void sendReferralLog(Context context, int detailId, Map<String, String> referralData)
    {
        String serviceName = referralData.get("serviceName");
        String service = referralData.get("service");
        String serviceVersion = referralData.get("serviceVersion");
        String serviceLocale = referralData.get("serviceLocale");

        if (serviceName == null || serviceVersion == null || serviceLocale == null)
        {
            return;
        }

        if (service == null)
        {
            service = serviceName;
        }

        String category = referralData.get("category");
        String key = referralData.get("key");
        String referralGameCode = referralData.get("referralGameCode");
        String installGameCode = referralData.get("installGameCode");

        if (category == null || key == null || referralGameCode == null || installGameCode == null)
        {
            return;
        }

        Map<String, Object> gameLogDesc = new HashMap<String, Object>();
        gameLogDesc.put("Service", service);
        gameLogDesc.put("Category", category);
        gameLogDesc.put("ServiceKey", key);
        gameLogDesc.put("ReferralGameCode", referralGameCode);
        gameLogDesc.put("InstallGameCode", installGameCode);

        NMLog.sendGameLog(context, makeGameLog(PROMOTION, detailId, gameLogDesc), serviceName, false);

    }

    /**
     * Same flow as sendLoginLog but for the START flag; the two flags are independent, so either
     * log may be sent first.
     */
    public static void sendStartLog(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(REFERRAL_RECEIVER_PREF, Context.MODE_PRIVATE);
        int status = prefs.getInt(START, NONE);

        if (BEFORE != status)
        {
            return;
        }

        Map<String, String> referralData = new HashMap<String, String>();

        for (String key : EXPECTED_PARAMETERS)
        {
            String value = prefs.getString(key, null);

            if (value != null)
            {
                referralData.put(key, value);
            }
        }

        sendReferralLog(context, START_DETAIL_ID, referralData);

        Editor editor = prefs.edit();
        editor.putInt(START, AFTER);
        editor.commit();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle extras = intent.getExtras();
        if (extras == null)
        {
            return;
        }

        String action = intent.getAction();

        // Only the install-referrer broadcast is handled.
        if (!action.equals("com.android.vending.INSTALL_REFERRER"))
        {
            return;
        }

        String referrer = extras.getString("referrer");

        if (referrer == null || referrer.length() == 0)
        {
            return;
        }

        try
        {
            // The referrer arrives URL-encoded once, matching the encoding done in
            // makeReferralUrl.
            referrer = URLDecoder.decode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            e.getMessage();
            return;
        }

        // Quick substring filter before parsing; the actual ownership check is the package
        // comparison below.
        if (!referrer.contains("netmarbles"))
        {
            return;
        }

        Map<String, String> referralData = new HashMap<String, String>();

        String[] tokens = referrer.split("&");

        // Parse "key=value" pairs; an empty value is kept as an empty string.
        for (String token : tokens)
        {
            // A token without = is dropped, for k=a=b only a is kept, and a repeated key keeps its
            // last value.
            String[] keyValue = token.split("=", -1);
            if (keyValue.length > 1)
            {
                referralData.put(keyValue[0], keyValue[1]);
            }
        }

        String packageName = referralData.get("netmarbles");

        // A case-insensitive match against this app's package ignores referrals meant for another
        // app.
        if (packageName == null || !packageName.equalsIgnoreCase(context.getPackageName()))
        {
            return;
        }

        // The install log is sent before saving and on every matching broadcast, independent of
        // the start and login flags.
        sendReferralLog(context, INSTALL_DETAIL_ID, referralData);
        saveReferralData(context, referralData);
    }

}
