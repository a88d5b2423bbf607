/*
 * Calls Manager.showAchievement with the captured activity, params map and listener when run. It
 * reaches the Manager through the ShowAchievementAccessCallback that created it, which posts it to
 * the activity's UI thread only after the access check succeeds.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import java.util.Map;

import net.zalvovan.m.platform.api.listener.ShowAchievementListener;

class ShowAchievementRunnable implements Runnable {
    private final Activity activity;
    final ShowAchievementAccessCallback callback;
    private final ShowAchievementListener listener;
    private final Map params;

    ShowAchievementRunnable(ShowAchievementAccessCallback showAchievementAccessCallback, Activity activity, Map params, ShowAchievementListener listener) {
        this.callback = showAchievementAccessCallback;
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.callback.manager.showAchievement(this.activity, this.params, this.listener);
    }
}
