/*
 * Gathers the cn value of each blocked buddy into a set supplied by the caller, then requests the
 * deletion list through Manager.getDeletionBuddyList with the given deletion callback. The set is
 * filled in place, so the caller's set holds the blocked entries before the deletion list is
 * requested. A failure at either step reaches the AddBuddyFromChannelListener as code 65537, with
 * the numeric cause as text.
 */
package net.zalvovan.m.platform.manager;

import java.util.Set;

import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.data.buddy.BlockBuddy;
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;

class BlockBuddyListCollector implements OnGetBlockBuddyListCallback {
    private final Set curBuddyCnSet;
    private final OnGetDeletionBuddyListCallback deletionBuddyListCallback;
    private final AddBuddyFromChannelListener listener;
    final Manager manager;

    BlockBuddyListCollector(Manager manager, Set curBuddyCnSet, OnGetDeletionBuddyListCallback deletionBuddyListCallback, AddBuddyFromChannelListener listener) {
        this.manager = manager;
        this.curBuddyCnSet = curBuddyCnSet;
        this.deletionBuddyListCallback = deletionBuddyListCallback;
        this.listener = listener;
    }

    @Override
    public void onReceive(int response, BlockBuddyList blockBuddyList) {
        if (response == 0) {
            for (BlockBuddy info : blockBuddyList.infos) {
                this.curBuddyCnSet.add(info.cn);
            }
            // On a false return the reason is read from Error.getLastError() instead of from a
            // response code.
            if (!Manager.getDeletionBuddyList(this.deletionBuddyListCallback)) {
                this.listener.onReceive(new Result("NETMARBLES_SDK", 65537, Integer.toString(net.zalvovan.m.community.Error.getLastError())));
            }
            return;
        }
        // A nonzero response skips the deletion request entirely.
        this.listener.onReceive(new Result("NETMARBLES_SDK", 65537, Integer.toString(response)));
    }
}
