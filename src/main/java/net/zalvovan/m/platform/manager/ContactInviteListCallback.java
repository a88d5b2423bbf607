/*
 * Builds an invite list from the profiles found for the contact numbers. A contact is kept only
 * when its number matches no returned profile's mobile number under manager.isEqualPhoneNumber.
 * Each kept contact becomes a User with just a nickname, phone number and image. The list goes to
 * listener, then its size is logged through ZalvovanLog.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserList;

class ContactInviteListCallback implements OnGetProfileListCallback
{
	final Manager manager;

	private final List contactNumberSet;
	private final UserListListener listener;
	private final Activity activity;

	ContactInviteListCallback(final Manager manager, final List contactNumberSet, final UserListListener listener, final Activity activity)
	{
		this.manager = manager;
		this.contactNumberSet = contactNumberSet;
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	public void onReceive(final int errorCode, final ProfileList profileList)
	{
		if (errorCode == 0)
		{
			Result result = new Result("NETMARBLES_SDK", 0, "Success");
			// Collects contacts with no matching profile, in contactNumberSet order.
			List exceptList = new ArrayList<Manager.PhoneNumber>();
			Iterator iterator = contactNumberSet.iterator();
			while (iterator.hasNext())
			{
				Manager.PhoneNumber phoneNumber = (Manager.PhoneNumber) iterator.next();
				// Each contact is checked against every profile until the first match. For
				// example, with contacts A, B, C and one profile matching B, the list ends as [A,
				// C].
				boolean isExcept = true;
				Iterator it = profileList.infos.iterator();
				while (it.hasNext())
				{
					Profile profile = (Profile) it.next();
					if (manager.isEqualPhoneNumber(phoneNumber.number, profile.mobileNumber))
					{
						isExcept = false;
						break;
					}
				}
				if (isExcept)
					exceptList.add(phoneNumber);
			}

			UserList userList = new UserList();
			List<User> list = new ArrayList<User>();
			iterator = exceptList.iterator();
			while (iterator.hasNext())
			{
				Manager.PhoneNumber phoneNumber = (Manager.PhoneNumber) iterator.next();
				// These users get no user key. The contact's photoId is stored as the profile
				// image URL.
				final User user = new User();
				final net.zalvovan.m.platform.api.model.Profile profile = new net.zalvovan.m.platform.api.model.Profile();
				profile.setNickname(phoneNumber.name);
				profile.setPhoneNumber(phoneNumber.number);
				profile.setProfileImageUrl(phoneNumber.photoId);
				user.setProfile(profile);
				list.add(user);
			}
			userList.setUserList(list);
			listener.onReceiveUserList(result, userList);

			// The count is logged after the listener call; an empty list logs 0.
			ZalvovanLog.getInviteList(activity, list.size());
		}
		else
		{
			// Error 5377 becomes result 69633, and any other non-zero code such as 1 becomes
			// 65537. The raw code is kept as the message.
			int resultCode = 5377 == errorCode ? 69633 : 65537;
			Result result = new Result("NETMARBLES_SDK", resultCode, Integer.toString(errorCode));
			listener.onReceiveUserList(result, null);
		}
	}
}
