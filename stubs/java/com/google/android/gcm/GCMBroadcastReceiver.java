/*
 * Stand-in for the GCM client helper's receiver (com.google.android.gcm, the SDK extras'
 * gcm.jar), which no registry serves: hands each GCM broadcast on to the application's
 * GCMBaseIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.setClassName(context.getPackageName(), getGCMIntentServiceClassName(context));
        context.startService(intent);
    }

    /**
     * The service that handles the broadcasts; by default the application package's
     * GCMIntentService.
     */
    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
