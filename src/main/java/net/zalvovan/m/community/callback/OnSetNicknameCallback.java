package net.zalvovan.m.community.callback;

public interface OnSetNicknameCallback {
    void onReceive(int result);
}
