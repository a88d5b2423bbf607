package net.zalvovan.m.platform.api.listener;

import org.json.JSONObject;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.ChannelUser;

public interface ChannelUserListener {
    public void onReceiveChannelUser(Result result, ChannelUser channelUser);
    public void onReceiveChannelUser(Result result, JSONObject channelUser);
}
