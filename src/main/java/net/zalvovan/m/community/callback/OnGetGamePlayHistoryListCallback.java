package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.gamemaster.GamePlayHistoryList;

public interface OnGetGamePlayHistoryListCallback {
    void onReceive(int result, String cn, GamePlayHistoryList gamePlayHistoryList);
}
