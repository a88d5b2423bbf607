package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.gamemaster.GamePlayHistory;

public interface OnGetRecentGamePlayHistoryCallback {
    void onReceive(int result, String cn, GamePlayHistory gamePlayHistory);
}
