package net.zalvovan.m.community.callback;

public interface OnInitializeCallback {
    void onReceive(int result);
}
