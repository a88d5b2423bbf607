package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.Talk;

public interface OnWriteNotificationEventCallback {
    void onReceive(int result, Talk talk);
}
