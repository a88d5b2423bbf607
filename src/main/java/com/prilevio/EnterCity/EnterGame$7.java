/*
 * Receives the channel user lookup. On success it passes the result, the string user and the
 * channel user to access$9, stores the profile nickname in mChannelNickName, and sends the channel
 * user key to the game as message 500/9. On failure it only logs. The JSONObject overload does
 * nothing.
 */
package com.prilevio.EnterCity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.model.ChannelUser;

import org.json.JSONObject;

class EnterGame$7 implements ChannelUserListener {
    final EnterGame enterGame;

    EnterGame$7(EnterGame enterGame) {
        this.enterGame = enterGame;
    }

    @Override
    public void onReceiveChannelUser(Result result, ChannelUser channelUser) {
        if (result.isSuccess()) {
            EnterGame.access$9(this.enterGame, result, "user", channelUser);
            Log.i(Log.TAG, "ChannelUserListener -> userKey=" + channelUser.getUserKey() + ", channelUserKey=" + channelUser.getChannelUserKey() + ".");
            EnterGame.mChannelNickName = channelUser.getProfile().getNickname();
            this.enterGame.AskMessage2Game(500, 9, channelUser.getChannelUserKey());
        } else {
            Log.i(Log.TAG, "ChannelUserListener failed.");
        }
        // The mode is reset on both paths, so EnterGame$5 sees a null mode in later sign-in
        // responses unless it is set again.
        EnterGame.mNmsBundleModeData = null;
    }

    @Override
    public void onReceiveChannelUser(Result result, JSONObject user) {
    }
}
