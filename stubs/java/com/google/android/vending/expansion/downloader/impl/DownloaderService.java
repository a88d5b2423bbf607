/*
 * Stand-in for the Google Play APK expansion downloader library's DownloaderService, which was
 * never published to a Maven repository: the members the game calls. Before any download it
 * runs the licence check, and with no licence server here that check always refuses, so
 * nothing is ever downloaded.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class DownloaderService extends IntentService {

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    public DownloaderService() {
        super("LVLDownloadService");
    }

    public abstract String getPublicKey();

    public abstract byte[] getSalt();

    public abstract String getAlarmReceiverName();

    /** Starts the service for its licence check; throws if the package is unknown. */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        context.startService(new Intent(context, serviceClass));
        return LVL_CHECK_REQUIRED;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The licence server would be asked with getPublicKey() and getSalt(); there is none, so
        // the licence is refused.
        Log.w("LVLDL", "licence check refused (key of " + getPublicKey().length() + " chars); nothing downloaded");
    }
}
