package net.zalvovan.m.platform.sign.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Result of disconnecting a device from the user.
 */
public interface SetDisconnectDeviceListener {
    public void onCompleted(Result result);
}
