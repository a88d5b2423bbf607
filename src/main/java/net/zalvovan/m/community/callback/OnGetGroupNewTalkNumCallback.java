package net.zalvovan.m.community.callback;

public interface OnGetGroupNewTalkNumCallback {
    void onReceive(int result, int newTalkNum);
}
