package net.zalvovan.m.community.callback;

public interface OnAddGroupCallback {
    void onReceive(int result, long groupSeq, String description);
}
