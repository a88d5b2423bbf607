package net.zalvovan.m.community.callback;

public interface OnRemoveFixedGroupCallback {
    void onReceive(int result, boolean success);
}
