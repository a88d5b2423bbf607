/*
 * Adds the cns of deleted buddies to curBuddyCnSet and then requests the buddy list, with
 * buddyListCallback as the next stage. An error code here, or a false return from
 * Manager.getBuddyList, ends the flow with a 65537 result to the listener.
 */
package net.zalvovan.m.platform.manager;

import java.util.Set;

import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.data.buddy.Buddy;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;

class Manager$92 implements OnGetDeletionBuddyListCallback {
	Manager$92(Manager paramManager, Set paramSet, OnGetBuddyListCallback paramOnGetBuddyListCallback, AddBuddyFromContactListener paramAddBuddyFromContactListener) {
		this.manager = paramManager;
		this.curBuddyCnSet = paramSet;
		this.buddyListCallback = paramOnGetBuddyListCallback;
		this.listener = paramAddBuddyFromContactListener;
	}

	@Override
	public void onReceive(int error_code, BuddyList buddyList) {
		if ( error_code == 0 ){
			
			// Only the cn of each entry's profile is kept. A cn already in the set leaves it
			// unchanged.
			for ( Buddy buddy : buddyList.infos )
				curBuddyCnSet.add(buddy.profile.cn);
			
			// Requested only after the deletion list has been merged, so the next stage already
			// sees these cns.
			boolean result = Manager.getBuddyList(buddyListCallback);
			if ( !result ) {
				Result res = new Result("NETMARBLES_SDK", 65537, 
						Integer.toString(net.zalvovan.m.community.Error.getLastError()) );
				// The reason comes from Error.getLastError(), not from error_code, which is 0
				// here.
				listener.onReceive(res);
			}
			
		}else {
			Result res = new Result("NETMARBLES_SDK", 65537, Integer.toString(error_code));
			listener.onReceive(res);
		}

	}
	
	final Manager manager;
	
	private final OnGetBuddyListCallback buddyListCallback;
	private final AddBuddyFromContactListener listener;
	
	private final Set curBuddyCnSet;
}
