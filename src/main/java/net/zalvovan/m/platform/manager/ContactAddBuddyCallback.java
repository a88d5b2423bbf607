/*
 * Finishes an add-buddy-from-contacts request. Error code 0 reports success, logs one add through
 * ZalvovanLog, records each added profile's cn and mobile number in the cached phone book, then
 * writes the cache once. Any other code reports result 65537 with the code as its message.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import java.util.Iterator;

import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.storage.CacheStorage;
import net.zalvovan.m.platform.storage.data.PhoneBook;

class ContactAddBuddyCallback implements OnAddBuddyCallback
{
	final Manager manager;

	private final AddBuddyFromContactListener listener;
	private final Activity activity;
	private final CacheStorage cacheStorage;
	private final ProfileList addBuddyProfile;

	ContactAddBuddyCallback(final Manager manager, final AddBuddyFromContactListener listener, final Activity activity, final CacheStorage cacheStorage, final ProfileList addBuddyProfile)
	{
		this.manager = manager;
		this.listener = listener;
		this.activity = activity;
		this.cacheStorage = cacheStorage;
		this.addBuddyProfile = addBuddyProfile;
	}

	@Override
	public void onReceive(final int errorCode, final long cn)
	{
		if (errorCode == 0)
		{
			// The listener hears of success before the phone book is updated and saved, so it gets
			// its reply even if that later work fails.
			Result result = new Result("NETMARBLES_SDK", 0, "Success");
			listener.onReceive(result);

			ZalvovanLog.addBuddy(activity, 1);

			PhoneBook phoneBook = cacheStorage.getPhoneBook();

			Iterator iterator = addBuddyProfile.infos.iterator();
			while (iterator.hasNext())
			{
				Profile profile = (Profile) iterator.next();
				// Spaces are stripped before storing, for example "555 0100" becomes "5550100".
				phoneBook.addUser(profile.cn, profile.mobileNumber.replace(" ", ""));
			}

			cacheStorage.saveCache(activity);
		}
		else
		{
			// The message is the raw error code in decimal, for example 7 becomes "7".
			Result result = new Result("NETMARBLES_SDK", 65537, Integer.toString(errorCode));
			listener.onReceive(result);
		}
	}
}
