package net.zalvovan.m.channel.callback;

import net.zalvovan.m.channel.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.Result;

public interface GetChannelBuddyListCallback {
    void onReceive(Result result, ChannelBuddyList channelBuddyList);
}
