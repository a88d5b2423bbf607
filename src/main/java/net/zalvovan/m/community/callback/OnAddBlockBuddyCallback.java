package net.zalvovan.m.community.callback;

public interface OnAddBlockBuddyCallback {
    void onReceive(int result, long blockSeq);
}
