/*
 * Maps a successful profile-list reply into a UserList, one User per profile with cn as both user
 * key and message user key, and sends it to listener. It then logs getUserList with 2. Error 5377
 * becomes 69633 "Timeout"; any other non-zero code becomes 65537 "Unknown", without the original
 * code.
 */
package net.zalvovan.m.platform.manager;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserList;

class ProfileListUserListPageCallback implements OnGetProfileListCallback
{
	final Manager manager;

	private final UserListListener listener;

	ProfileListUserListPageCallback(final Manager manager, final UserListListener listener)
	{
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onReceive(final int errorCode, final ProfileList profileList)
	{
		if (errorCode == 0)
		{
			Result result = new Result("NETMARBLES_SDK", 0, "Success");
			UserList userList = new UserList();
			List<User> list = new ArrayList<User>();
			// Order and size follow profileList.infos, so no profiles gives an empty list.
			for (Profile _profile : profileList.infos)
			{
				User _user = new User(_profile.cn, new net.zalvovan.m.platform.api.model.Profile());
				_user.getProfile().setAboutMe(_profile.introduceText);
				_user.getProfile().setNickname(_profile.nickname);
				_user.getProfile().setProfileImageUrl(_profile.profileImage);
				_user.getProfile().setProfileThumbnailImageUrl(_profile.profileThumbnailImage);
				_user.getProfile().setPhoneNumber(_profile.mobileNumber);
				_user.getProfile().setMessageUserKey(_profile.cn);
				list.add(_user);
			}
			userList.setUserList(list);
			listener.onReceiveUserList(result, userList);

			// The log runs after listener has the result, and passes 2 where the non-page variant
			// passes 1.
			ZalvovanLog.getUserList(Manager.applicationContext, 2);
		}
		else if (5377 == errorCode)
		{
			Result result = new Result("NETMARBLES_SDK", 69633, "Timeout");
			listener.onReceiveUserList(result, null);
		}
		else
		{
			// The caller cannot recover the original error code from this result.
			Result result = new Result("NETMARBLES_SDK", 65537, "Unknown");
			listener.onReceiveUserList(result, null);
		}
	}
}
