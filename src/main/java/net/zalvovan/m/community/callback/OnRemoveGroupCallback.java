package net.zalvovan.m.community.callback;

public interface OnRemoveGroupCallback {
    void onReceive(int result, boolean success);
}
