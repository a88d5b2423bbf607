/*
 * On a successful buddy-list reply, adds the user key of every buddy in getPlayedList to
 * curBuddyCnSet. It then collects the number of each contact in contactNumberSet and asks
 * Manager.getProfileListByMobileNumbers for their profiles, with mobileNumbersCallback receiving
 * the reply. On failure, the result goes to listener with a null list and no profile lookup is
 * started.
 */
package net.zalvovan.m.platform.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.model.BuddyList;

class BuddyListContactCallback implements BuddyListListener
{
	final Manager manager;

	/**
	 * Raw set filled with buddy user keys; this class only adds to it and never removes or reads
	 * from it.
	 */
	private final Set curBuddyCnSet;
	private final List contactNumberSet;
	private final OnGetProfileListCallback mobileNumbersCallback;
	private final UserListListener listener;

	BuddyListContactCallback(final Manager manager, final Set curBuddyCnSet, final List contactNumberSet, final OnGetProfileListCallback mobileNumbersCallback, final UserListListener listener)
	{
		this.manager = manager;
		this.curBuddyCnSet = curBuddyCnSet;
		this.contactNumberSet = contactNumberSet;
		this.mobileNumbersCallback = mobileNumbersCallback;
		this.listener = listener;
	}

	@Override
	public void onReceiveBuddyList(final Result result, final BuddyList buddyList)
	{
		if (result.isSuccess())
		{
			// Only buddies from getPlayedList are recorded, so buddies outside that list stay out
			// of the set.
			Iterator iterator = buddyList.getPlayedList().iterator();
			while (iterator.hasNext())
			{
				net.zalvovan.m.platform.api.model.Buddy buddy = (net.zalvovan.m.platform.api.model.Buddy) iterator.next();
				curBuddyCnSet.add(buddy.getUserKey());
			}

			// Holds phone number strings in contactNumberSet order, with duplicates kept, since
			// nothing here filters them.
			List urlList = new ArrayList();
			Iterator it = contactNumberSet.iterator();
			while (it.hasNext())
			{
				Manager.PhoneNumber phoneNumber = (Manager.PhoneNumber) it.next();
				urlList.add(phoneNumber.number);
			}

			Manager.getProfileListByMobileNumbers(urlList, mobileNumbersCallback);
		}
		else
		{
			listener.onReceiveUserList(result, null);
		}
	}
}
