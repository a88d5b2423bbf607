package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.NewTalkNumList;

public interface OnGetAllGroupNewTalkNumCallback {
    void onReceive(int result, NewTalkNumList newTalkNumList);
}
