package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;

public interface OnGetBuddyPlayedGameCallback {
    void onReceive(int result, BuddyPlayedGameList buddyPlayedGameList);
}
