/*
 * Maps a channel-layer user list to the platform ChannelUserList for a ChannelUserListListener,
 * keeping the order. Only the cn, used as the user key, and the channel user key are copied; no
 * profile is set on these users. On failure the listener gets the result and null. Unlike the
 * other channel callbacks, nothing is logged and no Activity is held.
 */
package net.zalvovan.m.platform.manager;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.ChannelUserListListener;

class ChannelUserListCallback implements GetChannelUserListCallback {
	final Manager manager;
	ChannelUserListCallback(Manager manager, ChannelUserListListener listener) {
		this.manager = manager;
		this.listener = listener;
	}
	public void onReceive(Result result, ChannelUserList channelUserList) {
		if (result.isSuccess()) {
			net.zalvovan.m.platform.api.model.ChannelUserList list = new net.zalvovan.m.platform.api.model.ChannelUserList();
			List<net.zalvovan.m.platform.api.model.ChannelUser> users = new ArrayList<net.zalvovan.m.platform.api.model.ChannelUser>();
			for (net.zalvovan.m.channel.model.ChannelUser user : channelUserList.infos) {
				net.zalvovan.m.platform.api.model.ChannelUser channelUser = new net.zalvovan.m.platform.api.model.ChannelUser();
				channelUser.setUserKey(user.cn);
				channelUser.setChannelUserKey(user.channelUserKey);
				users.add(channelUser);
			}
			list.setChannelUserList(users);
			listener.onReceiveChannelUserList(result, list);
		}
		else {
			listener.onReceiveChannelUserList(result, null);
		}
	}
	private final ChannelUserListListener listener;
}
