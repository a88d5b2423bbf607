/*
 * Adds the cns of blocked buddies to curBuddyCnSet, then requests the deletion buddy list, with
 * deletionBuddyListCallback as the next stage. An error code in the block list response, or a
 * false return from Manager.getDeletionBuddyList, stops the chain and reports code 65537 to the
 * listener.
 */
package net.zalvovan.m.platform.manager;

import java.util.Set;

import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.data.buddy.BlockBuddy;
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;

class Manager$93 implements OnGetBlockBuddyListCallback {
	Manager$93(Manager paramManager, Set paramSet, OnGetDeletionBuddyListCallback paramOnGetDeletionBuddyListCallback, AddBuddyFromContactListener paramAddBuddyFromContactListener) {
		this.manager = paramManager;
		this.curBuddyCnSet = paramSet;
		this.deletionBuddyListCallback = paramOnGetDeletionBuddyListCallback;
		this.listener = paramAddBuddyFromContactListener;
	}

	@Override
	public void onReceive(int error_code, BlockBuddyList buddyList) {
		if ( error_code == 0 ){
			
			// BlockBuddy carries cn directly, while the buddy entries of the later stages read it
			// from their profile.
			for ( BlockBuddy buddy : buddyList.infos )
				curBuddyCnSet.add(buddy.cn);
			
			// After a false return no deletion list will be delivered, so the listener is told
			// here, with the reason from Error.getLastError().
			boolean result = (Manager.getDeletionBuddyList(deletionBuddyListCallback));
			if ( !result ) {
				Result res = new Result("NETMARBLES_SDK", 65537, 
						Integer.toString(net.zalvovan.m.community.Error.getLastError()) );
				listener.onReceive(res);
			}
			
		}else {
			// e.g. error_code 5 gives code 65537 with message "5".
			Result res = new Result("NETMARBLES_SDK", 65537, Integer.toString(error_code));
			listener.onReceive(res);
		}
	}
	
	final Manager manager;
	
	private final OnGetDeletionBuddyListCallback deletionBuddyListCallback;
	private final AddBuddyFromContactListener listener;
	
	private final Set curBuddyCnSet;
}
