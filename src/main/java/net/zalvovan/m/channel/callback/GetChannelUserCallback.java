package net.zalvovan.m.channel.callback;

import net.zalvovan.m.channel.model.ChannelUser;
import net.zalvovan.m.platform.api.Result;

public interface GetChannelUserCallback {
    void onReceive(Result result, ChannelUser channelUser);
}
