package net.zalvovan.m.platform.sign.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Number of devices signed in with the user's token.
 */
public interface DeviceCountListener {
    public void onCompleted(Result result, int count);
}
