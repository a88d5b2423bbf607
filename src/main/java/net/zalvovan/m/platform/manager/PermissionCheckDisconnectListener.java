/*
 * Runs after an access-permission check and disconnects from the named channel only when the check
 * succeeded. On failure it hands the check's own result straight to the disconnect listener. On
 * success, manager.disConnectFromChannel receives the same listener to report through.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.DisconnectFromChannelListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

class PermissionCheckDisconnectListener implements IsAccessPermissionListener {
    final Manager manager;
    private final String channel;
    private final DisconnectFromChannelListener listener;

    PermissionCheckDisconnectListener(Manager manager, String channel, DisconnectFromChannelListener listener) {
        this.manager = manager;
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            try {
                manager.disConnectFromChannel(this.channel, this.listener);
            } catch (ZalvovanException e) {
                e.printStackTrace();
                Result errorResult = new Result("NETMARBLES_SDK", 69634, e.getMessage());
                this.listener.onDisconnected(errorResult);
            }
        } else {
            this.listener.onDisconnected(result);
        }
    }
}
