/*
 * Handles the buddy list stage of the contact flow. Each buddy's cn joins curBuddyCnSet, and phone
 * book entries whose cn is not in that set are removed. The stored numbers of the remaining
 * entries are wrapped as Manager.PhoneNumber values. These go, with contactNumberSet, to
 * Manager.getProfileByMobileNumbers, whose answer arrives at profileListCallback. An error code
 * here, or a false return from that request, reaches the listener with code 65537.
 */
package net.zalvovan.m.platform.manager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.data.buddy.Buddy;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.storage.CacheStorage;
import net.zalvovan.m.platform.storage.data.PhoneBook;

class Manager$91 implements OnGetBuddyListCallback {
	Manager$91(Manager paramManager, Set paramSet, CacheStorage paramCacheStorage, Set paramSet2, OnGetProfileListCallback paramOnGetProfileListCallback, AddBuddyFromContactListener paramAddBuddyFromContactListener) {
		this.manager = paramManager;
		this.curBuddyCnSet = paramSet;
		this.cacheStorage = paramCacheStorage;
		this.contactNumberSet = paramSet2;
		this.profileListCallback = paramOnGetProfileListCallback;
		this.listener = paramAddBuddyFromContactListener;
	}

	@Override
	public void onReceive(int error_code, BuddyList buddyList) {
		if ( error_code == 0 ){
			
			// The set may already hold cns added before this call, and any cn in it keeps its
			// phone book entry below.
			for ( Buddy buddy : buddyList.infos )
				curBuddyCnSet.add(buddy.profile.cn);
			
			
			PhoneBook phoneBook = cacheStorage.getPhoneBook();
			Set<String> phoneBookCnSet = phoneBook.getUserCns();

			// Removal waits until after the loop, so phoneBookCnSet is not changed while it is
			// being iterated.
			List<String> delCnList = new ArrayList<String>();
			Set<Manager.PhoneNumber> userLastMobileNumberSet = new HashSet<Manager.PhoneNumber>();
			for (String phoneBookCn : phoneBookCnSet) {
				if ( !curBuddyCnSet.contains(phoneBookCn) ) {
					delCnList.add(phoneBookCn);
					continue;
				}
				
				// PhoneNumber is an inner class of Manager, so it is created through the manager
				// instance.
				Manager.PhoneNumber number = manager.new PhoneNumber();
				number.number = phoneBook.getPhone(phoneBookCn);
				userLastMobileNumberSet.add(number);
			}
			
			for (String cn : delCnList )
				phoneBook.removeUser(cn);
			
			// contactNumberSet is passed through unchanged. Only the last known numbers come from
			// this stage.
			boolean result = manager.getProfileByMobileNumbers(contactNumberSet, userLastMobileNumberSet, profileListCallback);
			if ( !result ) {
				Result res = new Result("NETMARBLES_SDK", 65537, 
						Integer.toString(net.zalvovan.m.community.Error.getLastError()) );
				listener.onReceive(res);
			}
			
		}else {
			// The server error code becomes the message text, e.g. error 4 gives code 65537 with
			// message "4".
			Result res = new Result("NETMARBLES_SDK", 65537, Integer.toString(error_code));
			listener.onReceive(res);
		}
	}
	
	final Manager manager;
	
	private final OnGetProfileListCallback profileListCallback;
	private final AddBuddyFromContactListener listener;
	private final Set contactNumberSet;
	
	private final CacheStorage cacheStorage;
	
	/**
	 * Shared with the next stage through the constructor argument, so cns added here stay visible
	 * to it.
	 */
	private final Set curBuddyCnSet;
		
}
