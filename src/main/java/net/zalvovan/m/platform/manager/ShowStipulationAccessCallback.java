/*
 * Gates the stipulation screen behind an access check: on success it posts a
 * ShowStipulationRunnable with the activity to the UI thread.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.util.Log;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

class ShowStipulationAccessCallback implements IsAccessPermissionListener {
    private final Activity activity;
    final Manager manager;

    ShowStipulationAccessCallback(Manager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            this.activity.runOnUiThread(new ShowStipulationRunnable(this, this.activity));
        } else {
            // With no listener to inform, a failed check is only logged under the ZalvovanS tag,
            // without the Result's details.
            Log.e("ZalvovanS", "showStipulation - This API is not supported");
        }
    }
}
