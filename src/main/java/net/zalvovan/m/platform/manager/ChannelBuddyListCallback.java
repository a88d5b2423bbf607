/*
 * Converts a channel-layer ChannelBuddyList into the platform API model and hands it to a
 * ChannelBuddyListListener. Each channel buddy becomes a platform ChannelBuddy whose user key is
 * the buddy's cn, with a ChannelProfile holding nickname, mobile number and profile image URL. The
 * played and unplayed lists are converted separately and keep their order. After the listener is
 * called, ZalvovanLog.getBuddyList records both sizes with "002". On failure the listener gets the
 * result and a null list, and nothing is logged.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.channel.callback.GetChannelBuddyListCallback;
import net.zalvovan.m.channel.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.model.ChannelProfile;

class ChannelBuddyListCallback implements GetChannelBuddyListCallback {
	final Manager manager;
	ChannelBuddyListCallback(Manager manager, ChannelBuddyListListener listener, Activity activity) {
		this.manager = manager;
		this.listener = listener;
		this.activity = activity;
	}
	public void onReceive(Result result, ChannelBuddyList channelBuddyList) {
		if (result.isSuccess()) {
			net.zalvovan.m.platform.api.model.ChannelBuddyList list = new net.zalvovan.m.platform.api.model.ChannelBuddyList();
			List<net.zalvovan.m.channel.model.ChannelBuddy> playedList = channelBuddyList.playedList;
			List<net.zalvovan.m.platform.api.model.ChannelBuddy> playedListResult = new ArrayList<net.zalvovan.m.platform.api.model.ChannelBuddy>();
			// Sizes are read from the source lists. Every entry is converted, so they equal the
			// result sizes: 3 played and 0 unplayed log as 3 and 0.
			int playedListSize = playedList.size();
			for (net.zalvovan.m.channel.model.ChannelBuddy channelBuddy : playedList) {
				ChannelProfile profile = new ChannelProfile();
				profile.setNickname(channelBuddy.nickname);
				profile.setPhoneNumber(channelBuddy.mobileNumber);
				profile.setProfileImageUrl(channelBuddy.profileImageUrl);
				net.zalvovan.m.platform.api.model.ChannelBuddy buddy = new net.zalvovan.m.platform.api.model.ChannelBuddy();
				// cn becomes the platform user key, which ChannelBuddyFilterListener compares
				// against buddy cns, while channelUserKey keeps the channel-side key.
				buddy.setUserKey(channelBuddy.cn);
				buddy.setChannelUserKey(channelBuddy.channelUserKey);
				buddy.setProfile(profile);
				playedListResult.add(buddy);
			}
			list.setPlayedList(playedListResult);
			List<net.zalvovan.m.channel.model.ChannelBuddy> unplayedList = channelBuddyList.unplayedList;
			List<net.zalvovan.m.platform.api.model.ChannelBuddy> unplayedListResult = new ArrayList<net.zalvovan.m.platform.api.model.ChannelBuddy>();
			int unplayedListSize = unplayedList.size();
			for (net.zalvovan.m.channel.model.ChannelBuddy channelBuddy : unplayedList) {
				ChannelProfile profile = new ChannelProfile();
				profile.setNickname(channelBuddy.nickname);
				profile.setPhoneNumber(channelBuddy.mobileNumber);
				profile.setProfileImageUrl(channelBuddy.profileImageUrl);
				net.zalvovan.m.platform.api.model.ChannelBuddy buddy = new net.zalvovan.m.platform.api.model.ChannelBuddy();
				buddy.setUserKey(channelBuddy.cn);
				buddy.setChannelUserKey(channelBuddy.channelUserKey);
				buddy.setProfile(profile);
				unplayedListResult.add(buddy);
			}
			list.setUnplayedList(unplayedListResult);
			listener.onReceiveChannelBuddyList(result, list);
			ZalvovanLog.getBuddyList(activity, playedListSize, unplayedListSize, "002");
		}
		else {
			// The cast selects the overload that takes the platform list model; a bare null would
			// match the JSONObject overload as well.
			listener.onReceiveChannelBuddyList(result, (net.zalvovan.m.platform.api.model.ChannelBuddyList)null);
		}
	}
	private final ChannelBuddyListListener listener;
	private final Activity activity;
}
