package net.zalvovan.m.community.callback;

public interface OnInviteGroupCallback {
    void onReceive(int result, boolean success);
}
