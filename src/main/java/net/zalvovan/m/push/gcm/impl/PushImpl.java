/*
 * Single shared entry point for push registration through the GCM client library and a push server
 * whose URL comes from session constants. initialize checks its arguments, manifest permissions
 * and session state; init then reads the sender id, records the push URL and starts GCM
 * registration. The non-empty push URL is what later calls treat as "initialized". getPushInfo,
 * updatePushInfo, deletePushInfo and sendPush each check that URL and the context, then hand a
 * request to Network with a response callback from this package. Those callbacks write back into
 * the package-visible pushInfo field and into SharedPreferencesStorage, which updatePushInfo reads
 * to skip uploads that would change nothing.
 */
package net.zalvovan.m.push.gcm.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.crypto.SimpleCrypto;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.push.listener.GetRegistedDataListener;
import net.zalvovan.m.push.listener.InitializeListener;
import net.zalvovan.m.push.listener.SendPushListener;
import net.zalvovan.m.push.listener.UpdatePushListener;

import org.json.JSONObject;

public class PushImpl {

    public static final String TAG = "ZalvovanS.Push";

    private String senderId;
    /**
     * Set from outside through setRegistrationId. updatePushInfo sends it, and the update callback
     * stores it after a successful upload. Null counts as "unchanged" in the comparison.
     */
    String registrationId;
    private InitializeListener initializeListener;
    private String pushUrl;
    /**
     * Cached server device record; null means getPushInfo must ask the server. The update and
     * delete callbacks reset it to null.
     */
    JSONObject pushInfo;
    /**
     * When true, updatePushInfo uploads even if every stored value matches. It stays set until
     * setIsForceUpdate(false).
     */
    private boolean isForceUpdate = false;
    /**
     * This flag and isUseNotification default to true and are recomputed from manifest meta-data
     * by checkPushConfiguration.
     */
    private boolean isUsePopup = true;
    private boolean isUseNotification = true;

    /**
     * Hour of day (0~24). Out-of-range values are reset to 0.
     */
    private int ignoreStartHour = 0;
    /**
     * Same 0~24 rule as the start hour, enforced in setIgnoreTime.
     */
    private int ignoreEndHour = 0;

    /**
     * The JVM initializes this holder on the first getInstance call, so the single instance is
     * created lazily, and class initialization makes that creation thread-safe.
     */
    private static class PushImplHolder {
        static final PushImpl instance = new PushImpl();
    }

    private PushImpl() {
    }

    public static PushImpl getInstance() {
        return PushImplHolder.instance;
    }

    /**
     * Second stage of initialize, run once the session is ready. Failures are reported through the
     * listener. On success nothing is reported here: the listener is only stored, where
     * getInitializeListener can return it.
     */
    final void init(Context context, InitializeListener initializeListener) {
        this.initializeListener = initializeListener;
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (applicationInfo == null) {
            initializeListener.onInitialized(new Result("NETMARBLES_SDK", 65538, "applicationInfo is null"));
            return;
        }

        // A sender id already set through setSenderId or checkSenderId takes precedence over the
        // manifest value.
        if(TextUtils.isEmpty(senderId)) {
            senderId = applicationInfo.metaData == null ? null : applicationInfo.metaData.getString("net.zalvovan.m.push.id");
            if (TextUtils.isEmpty(senderId)) {
                StringBuffer msg = new StringBuffer();
                msg.append("senderId is null\n");
                msg.append("please check your AndroidManifest.xml\n");
                msg.append("<meta-data\n");
                msg.append("android:name=\"net.zalvovan.m.push.id\"\n");
                msg.append("android:value=\"@string/senderId\"/>\n");
                Log.e(TAG, msg.toString());
                initializeListener.onInitialized(new Result("NETMARBLES_SDK", 65538, "Initialize failure - senderId is null"));
                return;
            }
        }

        // pushUrl is assigned before the device checks below, so isExistPushUrl returns true even
        // when those checks throw.
        pushUrl = Session.getConstants("marblepush", "push_url");
        if (TextUtils.isEmpty(pushUrl)) {
            initializeListener.onInitialized(new Result("NETMARBLES_SDK", 65537, "push_url is null"));
        } else {
            try {
                int apiLevel = Build.VERSION.SDK_INT;
                // Both throws in this block are caught below and turned into a 65538 result
                // carrying the exception message.
                if (apiLevel < 8) {
                    throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "+ apiLevel +")");
                }

                PackageManager packageManager = context.getPackageManager();
                try {
                    // GCM delivery relies on the Google Services Framework package, so its absence
                    // is reported as an unsupported device.
                    packageManager.getPackageInfo("com.google.android.gsf", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
                }

                // checkManifest throws IllegalStateException on manifest problems, which the
                // second catch reports. register only starts the asynchronous registration; no id
                // is returned here.
                GCMRegistrar.checkManifest(context);
                GCMRegistrar.register(context, senderId);

            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
                initializeListener.onInitialized(new Result("NETMARBLES_SDK", 65538, e.getMessage()));
            } catch (IllegalStateException e) {
                e.printStackTrace();
                initializeListener.onInitialized(new Result("NETMARBLES_SDK", 65538, e.getMessage()));
            }
        }

    }

    private void initPushInfo() {
        this.pushInfo = null;
    }

    private boolean isExistPushUrl() {
        if (TextUtils.isEmpty(pushUrl)) {
            return false;
        }

        return true;
    }

    /**
     * Collects every missing permission into one log message instead of stopping at the first. A
     * missing SYSTEM_ALERT_WINDOW is listed in the message but does not make the result false.
     */
    private boolean checkPermission(Context context) {
        boolean hasPermission = true;
        StringBuffer msg = new StringBuffer();
        msg.append("You are not setting uses-permission\n");
        msg.append("please check your AndroidManifest.xml\n");

        if (!Utils.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            msg.append("<uses-permission android:name=\"android.permission.WRITE_EXTERNAL_STORAGE\" />\n");
            hasPermission = false;
        }

        if (!Utils.checkPermission(context, "android.permission.CHANGE_WIFI_STATE")) {
            msg.append("<uses-permission android:name=\"android.permission.CHANGE_WIFI_STATE\" />\n");
            hasPermission = false;
        }

        if (!Utils.checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            msg.append("<uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" />\n");
            hasPermission = false;
        }

        if (!Utils.checkPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
            msg.append("<uses-permission android:name=\"android.permission.ACCESS_WIFI_STATE\" />\n");
            hasPermission = false;
        }

        if (!Utils.checkPermission(context, "android.permission.INTERNET")) {
            msg.append("<uses-permission android:name=\"android.permission.INTERNET\" />\n");
            hasPermission = false;
        }

        if (!Utils.checkPermission(context, "android.permission.WAKE_LOCK")) {
            msg.append("<uses-permission android:name=\"android.permission.WAKE_LOCK\" />\n");
            hasPermission = false;
        }

        if (!Utils.checkPermission(context, "android.permission.SYSTEM_ALERT_WINDOW")) {
            msg.append("<uses-permission android:name=\"android.permission.SYSTEM_ALERT_WINDOW\" />\n");
        }

        if (!Utils.checkPermission(context, "com.google.android.c2dm.permission.RECEIVE")) {
            msg.append("<uses-permission android:name=\"com.google.android.c2dm.permission.RECEIVE\" />\n");
            hasPermission = false;
        }

        String applicationPackageName = context.getPackageName();
        // The permission name depends on the package: for package a.b it is
        // a.b.permission.C2D_MESSAGE.
        if (!Utils.checkPermission(context, applicationPackageName + ".permission.C2D_MESSAGE")) {
            msg.append("<uses-permission android:name=\"").append(applicationPackageName).append(".permission.C2D_MESSAGE\" />\n");
            hasPermission = false;
        }

        if (!hasPermission) {
            Log.e(TAG, msg.toString());
            return false;
        }

        return true;
    }

    /**
     * Checks run in this order: context, listener, permissions. A null listener ends the call with
     * only a log line, since there is nothing to report to.
     */
    public void initialize(final Context context, InitializeListener listener) {
        if (context == null) {
            Log.e(TAG, "Context is null");

            if (listener != null) {
                listener.onInitialized(new Result("NETMARBLES_SDK", 86018, "Context is null"));
            }

            return;
        }

        if (listener == null) {
            Log.e(TAG, "initializeListener is null");
            return;
        }

        if (!checkPermission(context)) {
            Log.e(TAG, "Permission is required");

            if (listener != null) {
                listener.onInitialized(new Result("NETMARBLES_SDK", 77826, "Permission is required"));
            }

            return;
        }

        // With a ready session, init runs at once. Otherwise Session.initialize later calls
        // InitSessionCallback, which either calls init or reports failure.
        if (2 <= Session.getSessionStatus()) {
            // checked that the session is valid.
            init(context, listener);
        } else {
            // session initialize.
            // initialize to check the session.
            Session.initialize(context, new InitSessionCallback(this, context, listener));
        }
    }

    /**
     * urls and params go to the server as given. The only content check is that params holds a
     * non-empty "to" String, which may list several receivers separated by commas.
     */
    public void sendPush(Context context, List<String> urls, Map<String, Object> params, SendPushListener listener) {
        if (!isExistPushUrl()) {
            Log.e(TAG, "Not initialized");

            if (listener != null) {
                listener.onSend(new Result("NETMARBLES_SDK", 65541, "Not initialized"));
            }

            return;
        }

        if (context == null) {
            Log.e(TAG, "Context is null");

            if (listener != null) {
                listener.onSend(new Result("NETMARBLES_SDK", 86018, "Context is null"));
            }

            return;
        }

        if (params == null) {
            Log.e(TAG, "Parameters is null");

            if (listener != null) {
                listener.onSend(new Result("NETMARBLES_SDK", 86018, "Parameters is null"));
            }

            return;
        }

        if(!params.containsKey("to") || TextUtils.isEmpty((String)params.get("to"))) {
            Log.e(TAG, "Parameters is invalid. params [to] is null or empty");

            if (listener != null) {
                listener.onSend(new Result("NETMARBLES_SDK", 86017, "Parameters is invalid. params [to] is null or empty"));
            }

            return;
        }

        SendPushResponseCallback sendPushResponseCallback = new SendPushResponseCallback(PushImpl.this, listener, params, context);
        // No device key is needed here, unlike the device calls. The game code comes from Session.
        Network.postMessagesInGame(context, pushUrl, Session.getGameCode(), urls, params, sendPushResponseCallback);
    }

    public String getSendderId() {
        return this.senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getRegistrationId() {
        return this.registrationId;
    }

    /**
     * Clears the stored listener, so getInitializeListener returns null afterwards.
     */
    public void setDefaultInitializeListener() {
        this.initializeListener = null;
    }

    public InitializeListener getInitializeListener() {
        return this.initializeListener;
    }

    public void setIsForceUpdate(boolean isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public void getPushInfo(Context context, GetRegistedDataListener getRegistedDataListener) {
        if (!isExistPushUrl()) {
            Log.e(TAG, "Not initialized");

            if (getRegistedDataListener != null) {
                getRegistedDataListener.onReceived(new Result("NETMARBLES_SDK", 65541, "Not initialized"), null);
            }

            return;
        }

        if (context == null) {
            Log.e(TAG, "Context is null");

            if (getRegistedDataListener != null) {
                getRegistedDataListener.onReceived(new Result("NETMARBLES_SDK", 86018, "Context is null"), null);
            }

            return;
        }

        // A cached record is returned with success and no request. Otherwise the device key is
        // built, encrypted and sent to the server.
        if (pushInfo == null || TextUtils.isEmpty(pushInfo.toString())) {
            // The key is derived from the device MAC address; a null key stops the call with
            // 65538.
            String deviceKey = DeviceManager.generateDeviceKey(context, DeviceManager.getMacAddress(context));
            if (deviceKey == null) {
                Log.e(TAG, "Fail to generate a devicekey");

                if (getRegistedDataListener != null) {
                    getRegistedDataListener.onReceived(new Result("NETMARBLES_SDK", 65538, "Fail to generate a devicekey"), null);
                }
                return;
            }

            String encryptedKey;
            try {
                // Any exception from encryption is reported as 65538 instead of being thrown to
                // the caller.
                encryptedKey = SimpleCrypto.encrypt(deviceKey, Session.getCipherOption());
            } catch (Exception e) {
                e.printStackTrace();

                Log.e(TAG, "Fail to encrypt a devicekey");
                if (getRegistedDataListener != null) {
                    getRegistedDataListener.onReceived(new Result("NETMARBLES_SDK", 65538, "Fail to encrypt a devicekey"), null);
                }
                return;
            }

            GetPushInfoResponseCallback getPushInfoResponseCallback = new GetPushInfoResponseCallback(PushImpl.this, getRegistedDataListener);
            Network.getDevicesV2(context, pushUrl, encryptedKey, getPushInfoResponseCallback);
        } else {
            if (Session.isLogging()) {
                String logMessage = "pushInfo : " + pushInfo;
            }

            if (getRegistedDataListener != null) {
                getRegistedDataListener.onReceived(new Result("NETMARBLES_SDK", 0, "success"), pushInfo);
            }
        }
    }

    /**
     * Returns the user key stored by the last successful update; a successful delete resets it to
     * null.
     */
    public String getSavedUserKey(Context context) {
        SharedPreferencesStorage sharedPreferencesStorage = new SharedPreferencesStorage(context.getApplicationContext());
        return sharedPreferencesStorage.loadUserKey();
    }

    /**
     * Compares each input with what the last successful update stored. It calls the server only
     * when something differs or isForceUpdate is set, and otherwise reports success without a
     * request.
     */
    public void updatePushInfo(Context context, List<String> tagNames, String userKey, boolean isAgreePush, UpdatePushListener updatePushListener) {

        if (!isExistPushUrl()) {
            Log.e(TAG, "Not initialized");

            if (updatePushListener != null) {
                updatePushListener.onUpdated(new Result("NETMARBLES_SDK", 65541, "Not initialized"));
            }

            return;
        }

        if (context == null) {
            Log.e(TAG, "Context is null");

            if (updatePushListener != null) {
                updatePushListener.onUpdated(new Result("NETMARBLES_SDK", 86018, "Context is null"));
            }

            return;
        }

        final SharedPreferencesStorage sharedPreferencesStorage = new SharedPreferencesStorage(context.getApplicationContext());
        String savedVersion = sharedPreferencesStorage.loadPushVersion();
        boolean equalVersion = false;
        if (savedVersion != null) {
            // Equal only when the stored version matches the constant the update callback writes;
            // it is null before the first update and after a delete.
            if (savedVersion.equals("2.2.1")) {
                equalVersion = true;
            }
        }
        String savedUserKey = sharedPreferencesStorage.loadUserKey();
        boolean equalUserKey = false;
        // Two nulls count as equal, one null as different. Saved "u1" with a null userKey differs,
        // so an upload follows.
        if (savedUserKey != null && userKey != null) {
            if (savedUserKey.equals(userKey)) {
                equalUserKey = true;
            }
        } else if (savedUserKey == null && userKey == null) {
            equalUserKey = true;
        }
        String savedRegistrationId = sharedPreferencesStorage.loadRegistrationId();
        boolean equalRegistrationId = false;
        if (savedRegistrationId != null && registrationId != null) {
            if (savedRegistrationId.equals(registrationId)) {
                equalRegistrationId = true;
            }
        } else if (registrationId == null) {
            equalRegistrationId = true;
        }
        int savedPushAllowFlag = sharedPreferencesStorage.loadPushAllowFlag();
        boolean equalPushAllowFlag = false;
        // A stored 0 means agreed and 1 means declined, so isAgreePush true expects 0. The 2
        // written by a delete matches neither.
        if (savedPushAllowFlag == (isAgreePush ? 0 : 1)) {
            equalPushAllowFlag = true;
        }
        String savedLocale = sharedPreferencesStorage.loadLocale();
        String locale = Locale.getDefault().toString();
        boolean equalLocale = false;
        // For locale, country code and app version, a null on either side counts as different. A
        // null country code therefore forces an upload on every call.
        if (savedLocale != null && locale != null) {
            if (savedLocale.equals(locale)) {
                equalLocale = true;
            }
        }
        String savedGeoLocation = sharedPreferencesStorage.loadGeoLocation();
        String geoLocation = Session.getCountryCode();
        boolean equalGeoLocation = false;
        if (savedGeoLocation != null && geoLocation != null) {
            if (savedGeoLocation.equals(geoLocation)) {
                equalGeoLocation = true;
            }
        }
        String savedAppVersion = sharedPreferencesStorage.loadAppversion();
        String appVersion = Utils.getAppVersion(context);
        boolean equalAppVersion = false;
        if (savedAppVersion != null && appVersion != null) {
            if (savedAppVersion.equals(appVersion)) {
                equalAppVersion = true;
            }
        }

        // All seven comparisons must hold and force must be off to skip the request.
        if (!isForceUpdate && equalPushAllowFlag && equalRegistrationId && equalUserKey && equalVersion && equalLocale && equalGeoLocation && equalAppVersion) {
            if (Session.isLogging()) {
                String logMessage = "savedRegistrationId : " + savedRegistrationId
                                + "\nsavedVersion : " + savedVersion
                                + "\nsavedUserKey : " + savedUserKey
                                + "\nsavedPushAllowFlag : " + savedPushAllowFlag
                                + "\nsavedLocale : " + savedLocale
                                + "\ngeoLocation : " + geoLocation
                                + "\nappVersion: " + appVersion
                                + "\nall data is equals. not updated";
            }

            if (updatePushListener != null) {
                updatePushListener.onUpdated(new Result("NETMARBLES_SDK", 0, "success"));
            }

            return;
        }

        String deviceKey = DeviceManager.generateDeviceKey(context, DeviceManager.getMacAddress(context));
        if (deviceKey == null) {
            Log.e(TAG, "fail to generate a devicekey");
            if (updatePushListener != null) {
                updatePushListener.onUpdated(new Result("NETMARBLES_SDK", 65538, "fail to generate a devicekey"));
            }

            return;
        }

        String encryptedKey;
        try {
            encryptedKey = SimpleCrypto.encrypt(deviceKey, Session.getCipherOption());
        } catch (Exception e) {
            e.printStackTrace();
            if (updatePushListener != null) {
                updatePushListener.onUpdated(new Result("NETMARBLES_SDK", 65538, "fail to encrypt a devicekey"));
            }

            return;
        }

        // The callback receives the exact values compared above, so on success it stores what was
        // sent, and the next call can match them.
        UpdatePushResponseCallback updatePushResponseCallback =
                new UpdatePushResponseCallback(PushImpl.this, sharedPreferencesStorage, userKey, locale, geoLocation, appVersion,
                        isAgreePush, updatePushListener, context);
        Network.postDevicesV2(context, this.pushUrl, registrationId, encryptedKey, isAgreePush, userKey, tagNames, appVersion, updatePushResponseCallback);
    }

    /**
     * Uses the same checks and encrypted device key as updatePushInfo but no comparison. Local
     * state is reset only when DeletePushResponseCallback sees a server success.
     */
    public void deletePushInfo(Context context, UpdatePushListener updatePushListener) {
        if (!isExistPushUrl()) {
            Log.e(TAG, "Not initialized");

            if (updatePushListener != null) {
                updatePushListener.onUpdated(new Result("NETMARBLES_SDK", 65541, "Not initialized"));
            }

            return;
        }

        if (context == null) {
            Log.e(TAG, "Context is null");

            if (updatePushListener != null) {
                updatePushListener.onUpdated(new Result("NETMARBLES_SDK", 86018, "Context is null"));
            }

            return;
        }

        SharedPreferencesStorage sharedPreferencesStorage = new SharedPreferencesStorage(context.getApplicationContext());
        String deviceKey = DeviceManager.generateDeviceKey(context, DeviceManager.getMacAddress(context));

        if (deviceKey == null) {
            Log.e(TAG, "fail to generate a devicekey");
            if (updatePushListener != null) {
                updatePushListener.onUpdated(new Result("NETMARBLES_SDK", 65538, "fail to generate a devicekey"));
            }

            return;
        }

        String encryptedKey;
        try {
            encryptedKey = SimpleCrypto.encrypt(deviceKey, Session.getCipherOption());
        } catch (Exception e) {
            e.printStackTrace();
            if (updatePushListener != null) {
                updatePushListener.onUpdated(new Result("NETMARBLES_SDK", 65538, "fail to encrypt a devicekey"));
            }

            return;
        }

        DeletePushResponseCallback deletePushResponseCallback =
                new DeletePushResponseCallback(PushImpl.this, sharedPreferencesStorage, updatePushListener);
        Network.deleteDevicesV2(context, this.pushUrl, encryptedKey, deletePushResponseCallback);
    }

    /**
     * If you don't want to receive the push in the specified time, set the time.
     *
     * Hours must be within 0~24; other values are reset to 0.
     *
     * @param ignoreStartHour ignore the notification from this time.
     * @param ignoreEndHour ignore the notification until this time.
     */
    public void setIgnoreTime(int ignoreStartHour, int ignoreEndHour) {
        // For example, setIgnoreTime(-3, 25) stores 0 and 0, while 24 itself is accepted.
        if (ignoreStartHour < 0 || 24 < ignoreStartHour) {
            Log.e(TAG, "Wrong value ignoreStartHour : " + ignoreStartHour + "\nset ignoreStartHour 0");
            ignoreStartHour = 0;
        }

        if (ignoreEndHour < 0 || 24 < ignoreEndHour) {
            Log.e(TAG, "Wrong value ignoreEndHour : " + ignoreEndHour + "\nset ignoreEndHour 0");
            ignoreEndHour = 0;
        }

        this.ignoreStartHour = ignoreStartHour;
        this.ignoreEndHour = ignoreEndHour;

        if (Session.isLogging()) {
            StringBuffer msg = new StringBuffer();
            msg.append("setIgnoreTime Called");
            msg.append("\nignoreStartHour : ").append(ignoreStartHour);
            msg.append("\nignoreEndHour : ").append(ignoreEndHour);
            msg.toString();
        }
    }

    public int getIgnoreStartHour() {
        return ignoreStartHour;
    }

    public int getIgnoreEndHour() {
        return ignoreEndHour;
    }

    public boolean getIsUseNotification() {
        return isUseNotification;
    }

    public boolean getIsUsePopup() {
        return isUsePopup;
    }

    /**
     * Only the string "false", in any case, turns a feature off. Missing meta-data, an empty value
     * or any other text leaves it on. Each call overwrites both flags.
     */
    public void checkPushConfiguration(Context context) {
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String useNotificationStr = null;
        String usePopupStr = null;
        if (applicationInfo != null && applicationInfo.metaData != null) {
            useNotificationStr = applicationInfo.metaData.getString("net.zalvovan.m.push.use.notificaiton");
            usePopupStr = applicationInfo.metaData.getString("net.zalvovan.m.push.use.popup");
        }

        if (!TextUtils.isEmpty(useNotificationStr) && useNotificationStr.equalsIgnoreCase("false")) {
            this.isUseNotification = false;
        } else {
            this.isUseNotification = true;
        }

        if (!TextUtils.isEmpty(usePopupStr) && usePopupStr.equalsIgnoreCase("false")) {
            this.isUsePopup = false;
        } else {
            this.isUsePopup = true;
        }
    }

    /**
     * Reads the manifest only when senderId is null. An empty id set earlier is left as it is
     * here, while init re-reads the manifest in that case.
     */
    public void checkSenderId(Context context) {
        if (this.senderId == null) {
            ApplicationInfo applicationInfo = null;

            try {
                applicationInfo = context.getApplicationContext().getPackageManager()
                                                 .getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (applicationInfo != null && applicationInfo.metaData != null) {
                this.senderId = applicationInfo.metaData.getString("net.zalvovan.m.push.id");
            }
        }
    }

    /**
     * Unregisters from GCM only when registered; any exception is printed and swallowed. pushInfo
     * and the stored preferences are left untouched.
     */
    public void destroy(Context context) {
        try {
            if (GCMRegistrar.isRegistered(context)) {
                GCMRegistrar.unregister(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
