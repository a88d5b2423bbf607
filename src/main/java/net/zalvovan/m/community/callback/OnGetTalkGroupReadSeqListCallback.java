package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.TalkGroupReadSeqList;

public interface OnGetTalkGroupReadSeqListCallback {
    void onReceive(int result, TalkGroupReadSeqList talkGroupReadSeqList);
}
