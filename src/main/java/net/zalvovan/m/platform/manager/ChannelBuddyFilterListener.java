/*
 * Filters a channel buddy list down to user keys not yet in curBuddyCnSet and sends them to
 * Manager.addBuddy, with addBuddyCallback taking the reply. Played buddies are appended to
 * addChannelBuddyCnList before unplayed ones. Null or empty keys, and keys already in the set, are
 * skipped. The add-buddy listener hears directly only when the list request failed, when no keys
 * are queued, or when addBuddy refuses. The JSON overload does nothing.
 */
package net.zalvovan.m.platform.manager;

import java.util.List;
import java.util.Set;

import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.model.ChannelBuddy;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;

import org.json.JSONObject;

class ChannelBuddyFilterListener implements ChannelBuddyListListener {
	final Manager manager;
	ChannelBuddyFilterListener(Manager manager, Set curBuddyCnSet, List addChannelBuddyCnList, AddBuddyFromChannelListener listener, OnAddBuddyCallback addBuddyCallback) {
		this.manager = manager;
		this.curBuddyCnSet = curBuddyCnSet;
		this.addChannelBuddyCnList = addChannelBuddyCnList;
		this.listener = listener;
		this.addBuddyCallback = addBuddyCallback;
	}
	public void onReceiveChannelBuddyList(Result result, ChannelBuddyList channelBuddyList) {
		boolean isSuccess = false;
		if (result.isSuccess()) {
			for (ChannelBuddy channelBuddy : channelBuddyList.getPlayedList()) {
				String userKey = channelBuddy.getUserKey();

				// The set is only read here, never updated, so a key that appears in both the
				// played and unplayed lists is appended twice.
				if ((userKey != null) && (userKey.length() != 0)) {
					if (!curBuddyCnSet.contains(userKey)) {
						addChannelBuddyCnList.add(userKey);
						isSuccess = true;
					}
				}
			}
			for (ChannelBuddy channelBuddy : channelBuddyList.getUnplayedList()) {
				String userKey = channelBuddy.getUserKey();

				if ((userKey != null) && (userKey.length() != 0)) {
					if (!curBuddyCnSet.contains(userKey)) {
						addChannelBuddyCnList.add(userKey);
						isSuccess = true;
					}
				}
			}
			// If addBuddy returns false, the failure carries 65537 and the community layer's last
			// error code. isSuccess is still set, so the incoming result is not also forwarded.
			if (addChannelBuddyCnList.size() != 0) {
				if (!Manager.addBuddy(addChannelBuddyCnList, addBuddyCallback)) {
					Result result1 = new Result("NETMARBLES_SDK", 65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
					listener.onReceive(result1);
				}
				isSuccess = true;
			}
		}
		// Reached when the list request failed or no keys were queued. The incoming result is
		// forwarded as is, so a successful list with nothing new to add is reported as success.
		if (isSuccess == false) {
			listener.onReceive(result);
		}
	}
	public void onReceiveChannelBuddyList(Result result, JSONObject data) {
	}
	private final Set curBuddyCnSet;
	private final List addChannelBuddyCnList;
	private final AddBuddyFromChannelListener listener;
	private final OnAddBuddyCallback addBuddyCallback;
}
