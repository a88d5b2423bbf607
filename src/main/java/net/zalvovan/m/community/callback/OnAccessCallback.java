package net.zalvovan.m.community.callback;

public interface OnAccessCallback {
    void onReceive(int result, String cn, String nickname);
}
