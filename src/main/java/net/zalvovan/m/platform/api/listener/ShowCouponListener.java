package net.zalvovan.m.platform.api.listener;

public interface ShowCouponListener {
    public void onClosed();
    public void onFailed();
    public void onReward();
}
