/*
 * Gates the policy screen behind an access check: on success it posts a ShowPolicyRunnable with
 * the activity to the UI thread.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.util.Log;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

class ShowPolicyAccessCallback implements IsAccessPermissionListener {
    private final Activity activity;
    final Manager manager;

    ShowPolicyAccessCallback(Manager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            this.activity.runOnUiThread(new ShowPolicyRunnable(this, this.activity));
        } else {
            // No listener exists here, so a failed check is only logged under the ZalvovanS tag.
            Log.e("ZalvovanS", "showPolicy - This API is not supported");
        }
    }
}
