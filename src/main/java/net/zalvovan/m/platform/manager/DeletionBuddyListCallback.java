/*
 * On a successful deletion-buddy-list reply, adds each listed buddy's cn to curBuddyCnSet and then
 * requests the current buddy list with buddyListCallback. If that request is refused, the
 * community layer's last error is reported with code 65537. A nonzero reply code is reported the
 * same way, with the code itself as the message.
 */
package net.zalvovan.m.platform.manager;

import java.util.Set;

import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.data.buddy.Buddy;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;

class DeletionBuddyListCallback implements OnGetDeletionBuddyListCallback {
	final Manager manager;
	DeletionBuddyListCallback(Manager manager, Set curBuddyCnSet, OnGetBuddyListCallback buddyListCallback, AddBuddyFromChannelListener listener) {
		this.manager = manager;
		this.curBuddyCnSet = curBuddyCnSet;
		this.buddyListCallback = buddyListCallback;
		this.listener = listener;
	}
	public void onReceive(int code, BuddyList list) {
		if (code == 0) {
			// Deleted buddies go into the same set as current buddies, so a filter reading the set
			// skips them too.
			for(Buddy buddy : list.infos) {
				curBuddyCnSet.add(buddy.profile.cn);
			}
			if (!Manager.getBuddyList(buddyListCallback)) {
				Result result = new Result("NETMARBLES_SDK", 65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
				listener.onReceive(result);
			}
		}
		else {
			Result result = new Result("NETMARBLES_SDK", 65537, Integer.toString(code));
			listener.onReceive(result);
		}
	}
	private final Set curBuddyCnSet;
	private final OnGetBuddyListCallback buddyListCallback;
	private final AddBuddyFromChannelListener listener;
}
