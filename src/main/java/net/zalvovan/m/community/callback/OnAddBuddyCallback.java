package net.zalvovan.m.community.callback;

public interface OnAddBuddyCallback {
    void onReceive(int result, long buddySeq);
}
