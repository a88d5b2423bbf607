/*
 * Queries the package manager for the app store app by its package name. isPackageInstalled
 * reports whether the package exists. isUpdateNeeded returns true when the package is missing or
 * its versionCode is below 352.
 */
package com.nhn.android.appstore.iap.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Class Name  : PackageChecker <br/>
 * Description : package information checker <br/>
 */
public final class PackageChecker
{
    public static boolean isPackageInstalled(final Context context)
    {
        // A flag of 0 requests only basic package info, with no extra components.
        final int flag = 0;
        boolean isInstalled = true;

        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo("com.nhn.android.appstore", flag);
            if (packageInfo == null) {
                isInstalled = false;
            }
        }
        catch (final PackageManager.NameNotFoundException e) {
            // A missing package shows up as NameNotFoundException, which is the path that yields
            // false.
            isInstalled = false;
            Log.e("appstore/package_checker", "패키지 정보를 찾을 수 없습니다. 앱스토어앱 설치가 필요합니다.");
        }

        return isInstalled;
    }

    /**
     * Returns true when the app store app is missing or older than the required version.
     */
    public static boolean isUpdateNeeded(final Context context)
    {
        final int flag = 0;
        boolean needUpdate = false;
        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo("com.nhn.android.appstore", flag);
            if (packageInfo == null) {
                Log.e("appstore/package_checker", "패키지 정보가 NULL입니다.");
            }

            // Worked example: versionCode 351 sets true, while 352 or higher leaves false.
            if (packageInfo.versionCode < 352) {
                needUpdate = true;
            }
        }
        catch (final PackageManager.NameNotFoundException e) {
            // A missing package also counts as needing an update, so callers get true in both the
            // install case and the update case.
            needUpdate = true;
            Log.e("appstore/package_checker", "패키지 정보를 찾을 수 없습니다. 앱스토어앱 설치가 필요합니다.");
        }

        return needUpdate;
    }
}
