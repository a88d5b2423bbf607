/*
 * Error code 0 adds each removed buddy's profile.cn to curBuddyCnSet, then continues through
 * manager.getBuddyListForZalvovan. There, buddyListListener takes over the flow. The separate
 * listener is used only when a non-zero code ends the chain, with result 65537 and the code as
 * text.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import java.util.Iterator;
import java.util.Set;

import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.data.buddy.Buddy;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.UserListListener;

/**
 * Records removed buddies, then fetches the Zalvovan buddy list.
 */
class InviteDeletionBuddyListCallback implements OnGetDeletionBuddyListCallback
{
	final Manager manager;

	private final Set curBuddyCnSet;
	private final Activity activity;
	private final BuddyListListener buddyListListener;
	private final UserListListener listener;

	InviteDeletionBuddyListCallback(final Manager manager, final Set curBuddyCnSet, final Activity activity, final BuddyListListener buddyListListener, final UserListListener listener)
	{
		this.manager = manager;
		this.curBuddyCnSet = curBuddyCnSet;
		this.activity = activity;
		this.buddyListListener = buddyListListener;
		this.listener = listener;
	}

	@Override
	public void onReceive(final int errorCode, final BuddyList removedList)
	{
		if (errorCode == 0)
		{
			Iterator iterator = removedList.infos.iterator();
			while (iterator.hasNext())
			{
				Buddy buddy = (Buddy) iterator.next();
				// The cn is read from the nested profile, unlike the block-list entries, which
				// hold cn directly.
				curBuddyCnSet.add(buddy.profile.cn);
			}

			// The set is filled before this call, so whatever handles the buddy list sees these
			// entries.
			manager.getBuddyListForZalvovan(activity, buddyListListener);
		}
		else
		{
			Result result = new Result("NETMARBLES_SDK", 65537, Integer.toString(errorCode));
			listener.onReceiveUserList(result, null);
		}
	}
}
