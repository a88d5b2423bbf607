package net.zalvovan.m.community.callback;

public interface OnSetPushActivateCallback {
    void onReceive(int result, String body);
}
