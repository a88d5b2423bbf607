package net.zalvovan.m.achievement;

/**
 * Events of the achievement page.
 */
public interface AchievementWebViewListener {
	void onWebViewOpend(AchievementWebViewController controller);

	void onWebViewClosed(AchievementWebViewController controller);

	void onReceiveReward(AchievementWebViewController controller);

	void onWebViewFailed(AchievementWebViewController controller);
}
