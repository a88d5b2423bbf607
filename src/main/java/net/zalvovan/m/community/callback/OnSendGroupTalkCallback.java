package net.zalvovan.m.community.callback;

public interface OnSendGroupTalkCallback {
    void onReceive(int result, long clientTalkSeq, long talkSeq);
}
