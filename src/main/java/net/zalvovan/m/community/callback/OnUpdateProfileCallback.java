package net.zalvovan.m.community.callback;

public interface OnUpdateProfileCallback {
    void onReceive(int result, boolean success, String error);
}
