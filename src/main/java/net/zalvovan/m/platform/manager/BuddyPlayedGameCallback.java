/*
 * Middle stage of a buddy-list fetch. It turns the played-game list into Buddy entries that hold
 * only a user key, skipping any cn in the block set, and stores them as the model's played list.
 * It then asks Manager for the full buddy list, using the callback it holds. A failure in either
 * step goes to the BuddyListListener with a null list.
 */
package net.zalvovan.m.platform.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyPlayedGameCallback;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGame;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;

class BuddyPlayedGameCallback implements OnGetBuddyPlayedGameCallback {

    final Manager manager;
    private final Set blockList;
    private final BuddyList buddyListModel;
    private final OnGetBuddyListCallback allBuddyListCallback;
    private final BuddyListListener listener;

    BuddyPlayedGameCallback(Manager manager, Set blockList, BuddyList buddyListModel, OnGetBuddyListCallback allBuddyListCallback, BuddyListListener listener) {

        this.manager = manager;
        this.blockList = blockList;
        this.buddyListModel = buddyListModel;
        this.allBuddyListCallback = allBuddyListCallback;
        this.listener = listener;

    }

    public void onReceive(int error, BuddyPlayedGameList buddyPlayedGameList) {

        if (error == 0) {

            List<Buddy> playedBuddyList = new ArrayList<>();
            net.zalvovan.m.community.data.buddy.BuddyPlayedGameList list = buddyPlayedGameList;
            Iterator iterator = list.infos.iterator();

            // Runs once: the inner loop drains the iterator, and the break after the request ends
            // the outer loop.
            while (true) {

                while (iterator.hasNext()) {

                    BuddyPlayedGame b = (BuddyPlayedGame) iterator.next();
                    if (!this.blockList.contains(b.cn)) {

                        // Only the user key is set, and no Profile is attached at this stage.
                        Buddy mBuddy = new Buddy();
                        mBuddy.setUserKey(b.cn);
                        playedBuddyList.add(mBuddy);
                    }
                }

                // The played list is stored before the next request, so the model already holds it
                // when the full-list callback runs. A false return from getBuddyList reports
                // Error.getLastError() as code 65537.
                this.buddyListModel.setPlayedList(playedBuddyList);
                if (!Manager.getBuddyList(this.allBuddyListCallback)) {

                    int errorCode = net.zalvovan.m.community.Error.getLastError();
                    Result failResult = new Result("NETMARBLES_SDK", 65537, Integer.toString(errorCode));
                    this.listener.onReceiveBuddyList(failResult, null);

                }
                break;
            }

        } else {

            // For example, error 5377 gives code 69633 with message "5377", and error 3 gives
            // 65537 with "3".
            int resultCode = 65537;
            if(5377 == error ) {
                resultCode = 69633;
            }

            Result failResult = new Result("NETMARBLES_SDK", resultCode, Integer.toString(error));
            this.listener.onReceiveBuddyList(failResult, null);

        }

    }

}
