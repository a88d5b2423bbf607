/*
 * Forwards three achievement web view events (reward, close and failure) unchanged to the caller's
 * ShowAchievementListener. The controller argument and the manager field are not read.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.achievement.AchievementWebViewController;
import net.zalvovan.m.achievement.AchievementWebViewListener;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;

class AchievementWebViewCallback implements AchievementWebViewListener {
    final Manager manager;
    private final ShowAchievementListener listener;

    AchievementWebViewCallback(Manager manager, ShowAchievementListener listener) {
        this.manager = manager;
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
     * The opened event has no counterpart on ShowAchievementListener, so the caller is told
     * nothing when the view opens.
     */
    @Override
    public void onWebViewOpend(AchievementWebViewController controller) {
        // 무시
    }
}
