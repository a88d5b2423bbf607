package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface AddBuddyFromChannelListener {
    public void onReceive(Result result);
}
