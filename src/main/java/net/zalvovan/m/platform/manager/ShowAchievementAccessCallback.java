/*
 * Gates the achievement screen behind an access check: on success it posts a
 * ShowAchievementRunnable carrying the activity, params map and listener to the activity's UI
 * thread.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import java.util.Map;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;

class ShowAchievementAccessCallback implements IsAccessPermissionListener {
    private final Activity activity;
    private final ShowAchievementListener listener;
    final Manager manager;
    private final Map params;

    ShowAchievementAccessCallback(Manager manager, Activity activity, ShowAchievementListener listener, Map params) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            this.activity.runOnUiThread(new ShowAchievementRunnable(this, this.activity, this.params, this.listener));
        } else {
            // A failed check calls onFailed with no arguments, so the failed Result's code and
            // message never reach the listener.
            this.listener.onFailed();
        }
    }
}
