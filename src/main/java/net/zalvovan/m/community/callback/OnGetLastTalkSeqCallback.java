package net.zalvovan.m.community.callback;

public interface OnGetLastTalkSeqCallback {
    void onReceive(int result, long talkSeq);
}
