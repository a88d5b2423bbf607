package net.zalvovan.m.community.callback;

public interface OnRemoveBlockBuddyCallback {
    void onReceive(int result, boolean success);
}
