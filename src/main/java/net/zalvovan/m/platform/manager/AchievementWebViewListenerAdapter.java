/*
 * Used by AchievementOpenRunnable as the controller's listener, it forwards reward, close and
 * failure events to the caller's ShowAchievementListener. The back reference to the runnable and
 * the controller argument are not read.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.achievement.AchievementWebViewController;
import net.zalvovan.m.achievement.AchievementWebViewListener;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;

class AchievementWebViewListenerAdapter implements AchievementWebViewListener {
    final AchievementOpenRunnable achievementOpenRunnable;
    private final ShowAchievementListener listener;

    AchievementWebViewListenerAdapter(AchievementOpenRunnable achievementOpenRunnable, ShowAchievementListener listener) {
        this.achievementOpenRunnable = achievementOpenRunnable;
        this.listener = listener;
    }

    @Override
    public void onReceiveReward(AchievementWebViewController controller) {
        this.listener.onReward();
    }

    @Override
    public void onWebViewClosed(AchievementWebViewController controller) {
        this.listener.onClosed();
    }

    @Override
    public void onWebViewFailed(AchievementWebViewController controller) {
        this.listener.onFailed();
    }

    /**
     * No open notification reaches the caller from here.
     */
    @Override
    public void onWebViewOpend(AchievementWebViewController controller) {
        // 무시
    }
}
