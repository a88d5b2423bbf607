/*
 * First stage of a buddy-list fetch. It adds each blocked user's cn to the given set, then asks
 * Manager for the buddies who played the game code, with results going to the played-game callback
 * it holds. Every failure ends at the BuddyListListener with a null list.
 */
package net.zalvovan.m.platform.manager;

import java.util.Iterator;
import java.util.Set;

import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyPlayedGameCallback;
import net.zalvovan.m.community.data.buddy.BlockBuddy;
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.BuddyListListener;

class BlockBuddyListCallback implements OnGetBlockBuddyListCallback {

    final Manager manager;
    private final Set blockList;
    private final String gameCode;
    private final OnGetBuddyPlayedGameCallback playedListCallback;
    private final BuddyListListener listener;

    BlockBuddyListCallback(Manager manager, Set blockList, String gameCode, OnGetBuddyPlayedGameCallback playedListCallback, BuddyListListener listener) {

        this.manager = manager;
        this.blockList = blockList;
        this.gameCode = gameCode;
        this.playedListCallback = playedListCallback;
        this.listener = listener;

    }

    public void onReceive(int error, BlockBuddyList blockBuddyList) {

        if (error == 0) {

            net.zalvovan.m.community.data.buddy.BlockBuddyList list = blockBuddyList;
            Iterator iterator = list.infos.iterator();

            while (iterator.hasNext()) {
                BlockBuddy b = (BlockBuddy) iterator.next();
                // Only the cn of each blocked entry is kept. The set is changed in place, so any
                // holder of the same Set instance sees these keys.
                this.blockList.add(b.cn);
            }

            // A false return means the request did not start. The error number is then read from
            // Error.getLastError() and reported as code 65537 with that number as the message.
            if (!Manager.getBuddyPlayedGames(this.gameCode, this.playedListCallback)) {

                int errorCode = net.zalvovan.m.community.Error.getLastError();
                Result failResult = new Result("NETMARBLES_SDK", 65537, Integer.toString(errorCode));
                this.listener.onReceiveBuddyList(failResult, null);

            }
        } else {

            // Error 5377 maps to 69633 and any other error to 65537, e.g. error 5377 gives code
            // 69633 with message "5377", and error 12 gives 65537 with "12".
            int resultCode = 65537;
            if(5377 == error ) {
                resultCode = 69633;
            }

            Result failResult = new Result("NETMARBLES_SDK", resultCode, Integer.toString(error));
            this.listener.onReceiveBuddyList(failResult, null);

        }

    }

}
