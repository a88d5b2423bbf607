package net.zalvovan.m.platform.api.listener;

import org.json.JSONObject;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;

public interface ChannelBuddyListListener {
    public void onReceiveChannelBuddyList(Result result, ChannelBuddyList channelBuddyList);
    public void onReceiveChannelBuddyList(Result result, JSONObject channelBuddyList);
}
