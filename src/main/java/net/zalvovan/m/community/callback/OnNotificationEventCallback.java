package net.zalvovan.m.community.callback;

public interface OnNotificationEventCallback {
    void onReceive(int result);
}
