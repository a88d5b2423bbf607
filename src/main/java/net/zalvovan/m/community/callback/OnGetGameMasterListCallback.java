package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.gamemaster.GameMasterList;

public interface OnGetGameMasterListCallback {
    void onReceive(int result, GameMasterList gameMasterList);
}
