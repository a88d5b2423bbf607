/*
 * Runnable that finishes SDK setup on the activity. It may first recheck the app store app. Only
 * when no install or update is needed does it store the credentials, mark the activity initialized
 * and bind the remote payment service.
 */
package com.nhn.android.appstore.iap.payment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

final class InitRunnable implements Runnable
{
    final NIAPActivity activity;
    private final String appCode;
    private final String iapKey;

    InitRunnable(final NIAPActivity activity, final String appCode, final String iapKey)
    {
        this.activity = activity;
        this.appCode = appCode;
        this.iapKey = iapKey;
    }

    @Override
    public void run()
    {
        // The deferred status check runs before the flag test below, so whatever that check leaves
        // in the flag decides whether setup continues.
        if (activity.lazyAppstoreAvailableCheck) {
            activity.checkAppstoreAppStatusAndShowDialog();
        }

        if (!activity.needAppstoreInstallOrUpdate) {

            activity.appCode = appCode;
            activity.iapKey = iapKey;

            activity.isInitialize = true;

            // Empty credentials are only logged; initialization and binding still go ahead.
            if (TextUtils.isEmpty(iapKey) || TextUtils.isEmpty(appCode)) {
                Log.e("NIAP", "NIAP SDK Initializing is failed. check parameters.");
            }

            final Intent intent = new Intent("com.nhn.android.appstore.iap.service.NIAPService");
            intent.setPackage("com.nhn.android.appstore");
            // isBinding records whether bindService accepted the request; once bound, the service
            // is handed to serviceConnection.
            activity.isBinding = activity.bindService(intent, activity.serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }
}
