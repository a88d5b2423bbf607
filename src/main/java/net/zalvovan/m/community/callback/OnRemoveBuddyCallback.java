package net.zalvovan.m.community.callback;

public interface OnRemoveBuddyCallback {
    void onReceive(int result, boolean success);
}
