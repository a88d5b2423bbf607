/*
 * On a successful buddy-list reply, adds each buddy's cn to the shared curBuddyCnSet and then asks
 * the manager for the channel buddy list, passing on channelBuddyListener. A nonzero reply code
 * ends the flow with failure code 65537 sent to the add-buddy listener. So does a
 * ZalvovanException from the channel request.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import java.util.Set;

import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.data.buddy.Buddy;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;

class BuddyListCallback implements OnGetBuddyListCallback {
	final Manager manager;
	BuddyListCallback(Manager manager, Set curBuddyCnSet, Activity activity, ChannelBuddyListListener channelBuddyListener, AddBuddyFromChannelListener listener) {
		this.manager = manager;
		this.curBuddyCnSet = curBuddyCnSet;
		this.activity = activity;
		this.channelBuddyListener = channelBuddyListener;
		this.listener = listener;
	}
	public void onReceive(int code, BuddyList list) {
		if (code == 0) {
			for (Buddy buddy : list.infos) {
				// The set is filled in place, so any other holder of the same set sees these cns
				// once this loop ends.
				curBuddyCnSet.add(buddy.profile.cn);
			}
			try {
				manager.getChannelBuddyList(activity, channelBuddyListener);
				// On success the add-buddy listener is not called here; any further reporting is
				// left to channelBuddyListener.
				return;
			}
			catch (ZalvovanException e) {
				e.printStackTrace();
				Result result = new Result("NETMARBLES_SDK", 65537, Integer.toString(code));
				listener.onReceive(result);
			}
		}
		else {
			Result result = new Result("NETMARBLES_SDK", 65537, Integer.toString(code));
			listener.onReceive(result);
		}
	}
	private final Set curBuddyCnSet;
	private final Activity activity;
	private final ChannelBuddyListListener channelBuddyListener;
	private final AddBuddyFromChannelListener listener;
}
