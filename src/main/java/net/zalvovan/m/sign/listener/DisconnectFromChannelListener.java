package net.zalvovan.m.sign.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Result of Sign.disconnetFromChannel.
 */
public interface DisconnectFromChannelListener {
    public void onDisconnected(Result result);
}
