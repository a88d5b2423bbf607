package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.buddy.BlockBuddyList;

public interface OnGetBlockBuddyListCallback {
    void onReceive(int result, BlockBuddyList blockBuddyList);
}
