/*
 * Turns the platform channel buddy list into a JSON friend list for the game. Played buddies come
 * first, with the user key as id and installed set to true. Unplayed buddies follow, with the
 * channel user key as id and installed set to false. Null entries are skipped. The game gets 100/7
 * with the array text, 100/8 when both lists are empty, or 100/9 when the request failed; after
 * each of these, the waiting popup is called with mode 0.
 */
package com.prilevio.EnterCity;

import java.util.List;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.model.ChannelBuddy;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EnterGame$8 implements ChannelBuddyListListener {
    final EnterGame enterGame;

    EnterGame$8(EnterGame enterGame) {
        this.enterGame = enterGame;
    }

    @Override
    public void onReceiveChannelBuddyList(Result result, ChannelBuddyList buddyList) {
        Log.i(Log.TAG, "onReceiveChannelBuddyList() start.");
        // access$9 receives the result and the list before the success check, so it is called for
        // failed requests too.
        EnterGame.access$9(this.enterGame, result, "channelBuddyList", buddyList);
        if (result.isSuccess()) {
            Log.i(Log.TAG, "onReceiveChannelBuddyList: response = " + result.getResponse());
            Log.i(Log.TAG, "onReceiveChannelBuddyList: message = " + result.getMessage());
            List<ChannelBuddy> played = buddyList.getPlayedList();
            List<ChannelBuddy> unplayed = buddyList.getUnplayedList();
            // An empty pair of lists sends 100/8 with no payload instead of an empty array.
            if (played.size() == 0 && unplayed.size() == 0) {
                this.enterGame.AskMessage2Game(100, 8, null);
            } else {
                JSONArray friends = new JSONArray();
                ChannelBuddy cf;
                JSONObject friend;
                int i = 0;
                for (int size = played.size(); i < size; i++) {
                    cf = played.get(i);
                    if (cf != null) {
                        friend = new JSONObject();
                        // A JSONException is logged and the object is still appended, holding only
                        // the fields put before the failure.
                        try {
                            friend.put("id", cf.getUserKey());
                            friend.put("name", cf.getProfile().getNickname());
                            friend.put("picture", cf.getProfile().getProfileImageUrl());
                            friend.put("installed", true);
                        } catch (JSONException e) {
                            Log.e(Log.TAG, e.getMessage(), e);
                        }
                        friends.put(friend);
                    }
                }
                i = 0;
                for (int size2 = unplayed.size(); i < size2; i++) {
                    cf = unplayed.get(i);
                    if (cf != null) {
                        friend = new JSONObject();
                        try {
                            // Unplayed entries take their id from the channel user key, not the
                            // user key that played entries use. With one played and one unplayed
                            // buddy, the array is
                            // [{id:userKey,...,installed:true},{id:channelUserKey,...,installed:false}].
                            friend.put("id", cf.getChannelUserKey());
                            friend.put("name", cf.getProfile().getNickname());
                            friend.put("picture", cf.getProfile().getProfileImageUrl());
                            friend.put("installed", false);
                        } catch (JSONException e2) {
                            Log.e(Log.TAG, e2.getMessage(), e2);
                        }
                        friends.put(friend);
                    }
                }
                // JSONArray.toString gives compact JSON text with no added whitespace.
                this.enterGame.AskMessage2Game(100, 7, friends.toString());
            }
        } else {
            Log.i(Log.TAG, "onReceiveChannelBuddyList: response = " + result.getResponse());
            Log.i(Log.TAG, "onReceiveChannelBuddyList: message = " + result.getMessage());
            this.enterGame.AskMessage2Game(100, 9, null);
        }
        EnterGame.ShowWaitingPopup(0, null);
    }

    @Override
    public void onReceiveChannelBuddyList(Result result, JSONObject buddyList) {
    }
}
