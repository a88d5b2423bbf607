/*
 * Wraps a BuddyListListener: the result and list go to the wrapped listener first, and only on
 * success are the played and unplayed counts logged through ZalvovanLog.getBuddyList with the
 * activity.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.model.BuddyList;

class Manager$94 implements BuddyListListener {
	Manager$94(Manager paramManager, BuddyListListener paramBuddyListListener, Activity paramActivity) {
		this.manager = paramManager;
		this.listener = paramBuddyListListener;
		this.activity = paramActivity;
	}

	@Override
	public void onReceiveBuddyList(Result result, BuddyList buddyList) {
		
		this.listener.onReceiveBuddyList(result, buddyList);
		
		// On success, buddyList and both of its lists must be non-null because their sizes are
		// read. On failure the list is not touched.
		if ( result.isSuccess() )
		{
			ZalvovanLog.getBuddyList(activity, buddyList.getPlayedList().size(), buddyList.getUnplayedList().size(), "001");
		}

	}
	
	final Manager manager;
	
	private final BuddyListListener listener;
	private final Activity activity;
}
