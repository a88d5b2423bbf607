package net.zalvovan.m.platform.api.listener;

public interface ShowAchievementListener {
    public void onClosed();
    public void onFailed();
    public void onReward();
}
