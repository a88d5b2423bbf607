/*
 * On error code 0, adds each blocked buddy's cn to curBuddyCnSet, then requests the deletion buddy
 * list with deletionBuddyListCallback as the next step. A non-zero code, or a request that returns
 * false, ends the flow with result 65537 sent to listener and a null list.
 */
package net.zalvovan.m.platform.manager;

import java.util.Iterator;
import java.util.Set;

import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.data.buddy.BlockBuddy;
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.UserListListener;

class InviteBlockBuddyListCallback implements OnGetBlockBuddyListCallback
{
	final Manager manager;

	private final Set curBuddyCnSet;
	private final OnGetDeletionBuddyListCallback deletionBuddyListCallback;
	private final UserListListener listener;

	InviteBlockBuddyListCallback(final Manager manager, final Set curBuddyCnSet, final OnGetDeletionBuddyListCallback deletionBuddyListCallback, final UserListListener listener)
	{
		this.manager = manager;
		this.curBuddyCnSet = curBuddyCnSet;
		this.deletionBuddyListCallback = deletionBuddyListCallback;
		this.listener = listener;
	}

	@Override
	public void onReceive(final int errorCode, final BlockBuddyList blockList)
	{
		if (errorCode == 0)
		{
			Iterator iterator = blockList.infos.iterator();
			while (iterator.hasNext())
			{
				BlockBuddy buddy = (BlockBuddy) iterator.next();
				// Blocked buddies are added to the set before the deletion request starts.
				curBuddyCnSet.add(buddy.cn);
			}

			// A false return counts as failure to start, so listener is answered here with the
			// code from Error.getLastError().
			if (!Manager.getDeletionBuddyList(deletionBuddyListCallback))
			{
				Result result = new Result("NETMARBLES_SDK", 65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
				listener.onReceiveUserList(result, null);
			}
		}
		else
		{
			Result result = new Result("NETMARBLES_SDK", 65537, Integer.toString(errorCode));
			listener.onReceiveUserList(result, null);
		}
	}
}
