package net.zalvovan.m.channel.callback;

import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.platform.api.Result;

public interface GetChannelUserListCallback {
    void onReceive(Result result, ChannelUserList channelUserList);
}
