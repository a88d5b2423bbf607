/*
 * Permission-check callback for a channel user list lookup by keys. On success it calls
 * Manager.getChannelUserList directly on whatever thread delivered the permission result, without
 * posting to a UI thread. On failure it forwards the Result with a null list.
 */
package net.zalvovan.m.platform.manager;

import java.util.List;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.ChannelUserListListener;
import net.zalvovan.m.platform.api.listener.IsAccessPermissionListener;

class Manager$38 implements IsAccessPermissionListener {

    final Manager manager;

    /**
     * Raw List of keys, passed to Manager unchanged; its element type is not checked here.
     */
    private final List channelUserKeys;
    private final ChannelUserListListener listener;


    Manager$38(Manager manager, List channelUserKeys, ChannelUserListListener listener) {
        this.manager = manager;
        this.channelUserKeys = channelUserKeys;
        this.listener = listener;
    }

    @Override
    public void onCompleted(Result result) {
        if (result.isSuccess()) {
            try {
                this.manager.getChannelUserList(this.channelUserKeys, this.listener);
            } catch (ZalvovanException e) {
                e.printStackTrace();
                // A thrown ZalvovanException becomes an SDK result with code 69634 and a null
                // list.
                Result resultE = new Result("NETMARBLES_SDK", 69634, e.getMessage());
                this.listener.onReceiveChannelUserList(resultE, null);
            }
        } else {
            // The permission failure itself is passed on unchanged.
            this.listener.onReceiveChannelUserList(result, null);
        }
    }
}
