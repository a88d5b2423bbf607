package net.zalvovan.m.sign.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.sign.model.ChannelData;

/**
 * Result of Sign.getChannelData(Activity, ChannelDataListener).
 */
public interface ChannelDataListener {
    public void onComplete(Result result, ChannelData channelData);
}
