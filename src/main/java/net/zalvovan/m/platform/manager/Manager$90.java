/*
 * Finishes the add-buddies-from-contacts flow once the profiles that match phone numbers arrive. A
 * profile whose cn is already in curBuddyCnSet only refreshes the cached phone book. Any other
 * profile is appended to addBuddyProfile, skipping cns that are already queued. After the cache is
 * saved, an empty add list is reported straight to the listener; otherwise Manager.addBuddy takes
 * over with addBuddyCallback. Both failure paths report code 65537 to the listener.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.telephony.PhoneNumberUtils;

import java.util.Set;

import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.storage.CacheStorage;
import net.zalvovan.m.platform.storage.data.PhoneBook;

class Manager$90 implements OnGetProfileListCallback {
	Manager$90(Manager paramManager, Set paramSet, CacheStorage paramCacheStorage, ProfileList paramProfileList, Activity paramActivity, AddBuddyFromContactListener paramAddBuddyFromContactListener, OnAddBuddyCallback paramOnAddBuddyCallback) {
		this.manager = paramManager;
		this.curBuddyCnSet = paramSet;
		this.cacheStorage = paramCacheStorage;
		this.addBuddyProfile = paramProfileList;
		this.activity = paramActivity;
		this.listener = paramAddBuddyFromContactListener;
		this.addBuddyCallback = paramOnAddBuddyCallback;
	}

	@Override
	public void onReceive(int error_code, ProfileList proftiles) {
	    if(error_code == 0 ){
			for ( Profile profile : proftiles.infos ){
				if ( curBuddyCnSet.contains(profile.cn) )
				{
					// Spaces are stripped before the number is compared or stored, e.g. "555 0100"
					// becomes "5550100".
					String contactNumber = profile.mobileNumber.replace(" ", "");
					PhoneBook phoneBook = cacheStorage.getPhoneBook();
					String curPhoneNumber = phoneBook.getPhone(profile.cn);
					
					boolean equalNumber = false;
					// With no stored number, equalNumber stays false, so the received number is
					// stored for this cn.
					if ( curPhoneNumber != null )
						equalNumber = PhoneNumberUtils.compare(curPhoneNumber, contactNumber);
					
					// The number is rewritten only when PhoneNumberUtils.compare says it differs,
					// not on any exact string mismatch.
					if ( !equalNumber )
						phoneBook.addUser(profile.cn, contactNumber);
					// A cn found in the set never reaches the add list.
					continue;
				}
				
				// skip profiles that are already queued for adding
				boolean addBuddy = true;
				// The scan does not stop at the first match. It only decides whether profile.cn is
				// already queued, e.g. a second profile with cn "a" is not appended when "a" is
				// already in the list.
				for ( int i=0; i<addBuddyProfile.infos.size(); i++)
				{
					Profile addBuddyProfileInfo = addBuddyProfile.infos.get(i);
					if ( addBuddyProfileInfo.cn.equals(profile.cn) )
					{
						addBuddy = false;
					}
				}
				
				if ( addBuddy )
					addBuddyProfile.infos.add(profile);
			}
			
			// Saved before the listener or addBuddy is called, so phone book changes are kept
			// whatever happens next.
			this.cacheStorage.saveCache(activity);
			
			if ( addBuddyProfile.infos.size() == 0 ){
				// error_code is 0 on this branch, so the result carries code 0 and the message
				// "0".
				Result res = new Result("NETMARBLES_SDK", error_code, Integer.toString(error_code));
				listener.onReceive(res);
			}else{
				
				boolean result = this.manager.addBuddy(addBuddyProfile, addBuddyCallback);
				// A false return is reported at once, with the reason taken from
				// Error.getLastError().
				if ( !result ) {
					Result res = new Result("NETMARBLES_SDK", 65537, 
							Integer.toString(net.zalvovan.m.community.Error.getLastError()));
					listener.onReceive(res);
				}
			}
			
		}else {
			Result res = new Result("NETMARBLES_SDK", 65537, Integer.toString(error_code));
			listener.onReceive(res);
		}
	
	}
	
	final Manager manager;
	
	private final ProfileList addBuddyProfile;
	private final OnAddBuddyCallback addBuddyCallback;
	private final AddBuddyFromContactListener listener;
	
	private final Activity activity;
	private final CacheStorage cacheStorage;
	
	/**
	 * cns treated as already known; any profile whose cn is in this set is never added.
	 */
	private final Set curBuddyCnSet;
		
}
