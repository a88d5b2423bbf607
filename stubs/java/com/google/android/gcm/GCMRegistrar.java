/*
 * Stand-in for the GCM client helper (com.google.android.gcm, the SDK extras' gcm.jar), which no
 * registry serves. Only the members the push module calls. There is no Google Services
 * Framework here, so this class also plays its part: register and unregister answer with the
 * REGISTRATION broadcast that the framework would send to the application's receiver, which
 * hands it on to the GCMBaseIntentService as the real helper's flow does.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

public final class GCMRegistrar {

    static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String PERMISSION_SEND = "com.google.android.c2dm.permission.SEND";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_SENDER_IDS = "senderIds";

    private GCMRegistrar() {
    }

    /**
     * Checks that the manifest declares the C2D_MESSAGE permission and a receiver guarded by the
     * SEND permission for the REGISTRATION and RECEIVE actions; throws IllegalStateException if not.
     */
    public static void checkManifest(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String permissionName = packageName + ".permission.C2D_MESSAGE";
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_RECEIVERS | PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get receivers for package " + packageName);
        }
        boolean declared = false;
        if (packageInfo.permissions != null) {
            for (PermissionInfo permission : packageInfo.permissions) {
                declared |= permissionName.equals(permission.name);
            }
        }
        if (!declared) {
            throw new IllegalStateException("Application does not define permission " + permissionName);
        }
        if (packageInfo.receivers == null) {
            throw new IllegalStateException("No receiver for package " + packageName);
        }
        for (String action : new String[] {INTENT_REGISTRATION, INTENT_RECEIVE}) {
            Intent intent = new Intent(action).setPackage(packageName).addCategory(packageName);
            boolean handled = false;
            List<ResolveInfo> found = packageManager.queryBroadcastReceivers(intent, 0);
            for (ResolveInfo info : found) {
                handled |= isGuarded(packageInfo.receivers, info.activityInfo.name);
            }
            if (!handled) {
                throw new IllegalStateException("No receiver allowed to receive " + action);
            }
        }
    }

    private static boolean isGuarded(ActivityInfo[] receivers, String name) {
        for (ActivityInfo receiver : receivers) {
            if (receiver.name.equals(name) && PERMISSION_SEND.equals(receiver.permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts registration for the given senders. The result arrives later through the receiver
     * and GCMBaseIntentService.onRegistered; a registration id already given to the same senders
     * is handed out again.
     */
    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        StringBuilder senders = new StringBuilder();
        for (String senderId : senderIds) {
            senders.append(senders.length() == 0 ? "" : ",").append(senderId);
        }
        SharedPreferences preferences = getPreferences(context);
        String registrationId = preferences.getString(PROPERTY_REG_ID, "");
        if (registrationId.length() == 0 || !senders.toString().equals(preferences.getString(PROPERTY_SENDER_IDS, ""))) {
            registrationId = UUID.randomUUID().toString();
        }
        preferences.edit().putString(PROPERTY_SENDER_IDS, senders.toString()).apply();
        Intent reply = new Intent(INTENT_REGISTRATION);
        reply.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        send(context, reply);
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    /**
     * Starts unregistration; the result arrives later through GCMBaseIntentService.onUnregistered.
     */
    public static void unregister(Context context) {
        Intent reply = new Intent(INTENT_REGISTRATION);
        reply.putExtra(EXTRA_UNREGISTERED, context.getPackageName());
        send(context, reply);
    }

    private static void send(Context context, Intent intent) {
        String packageName = context.getPackageName();
        intent.setPackage(packageName).addCategory(packageName);
        context.sendBroadcast(intent, packageName + ".permission.C2D_MESSAGE");
    }

    static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
