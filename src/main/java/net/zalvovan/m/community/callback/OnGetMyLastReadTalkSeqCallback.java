package net.zalvovan.m.community.callback;

public interface OnGetMyLastReadTalkSeqCallback {
    void onReceive(int result, long talkSeq);
}
