package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.buddy.BuddyList;

public interface OnGetDeletionBuddyListCallback {
    void onReceive(int result, BuddyList buddyList);
}
