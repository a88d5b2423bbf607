package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.TalkGroupProfileList;

public interface OnGetGroupProfileListCallback {
    void onReceive(int result, TalkGroupProfileList talkGroupProfileList);
}
