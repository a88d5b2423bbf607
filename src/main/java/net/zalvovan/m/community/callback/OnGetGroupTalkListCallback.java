package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.TalkList;

public interface OnGetGroupTalkListCallback {
    void onReceive(int result, int limit, TalkList talkList);
}
