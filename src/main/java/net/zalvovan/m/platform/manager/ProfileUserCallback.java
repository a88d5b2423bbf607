/*
 * Turns a single community profile into a platform User on error code 0. The user key and message
 * user key come from cn, and the pin id comes from manager.getPinId. The user goes to listener,
 * then ZalvovanLog records "001". Code 5377 gives 69633 "Timeout", and other codes give 65537
 * "Unknown" with a null user.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.community.callback.OnGetProfileCallback;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.model.User;

class ProfileUserCallback implements OnGetProfileCallback
{
	final Manager manager;

	private final UserListener listener;
	private final Activity activity;

	ProfileUserCallback(final Manager manager, final UserListener listener, final Activity activity)
	{
		this.manager = manager;
		this.listener = listener;
		this.activity = activity;
	}

	@Override
	public void onReceive(final int errorCode, final Profile profile)
	{
		if (errorCode == 0)
		{
			Result result = new Result("NETMARBLES_SDK", 0, "Success");
			User user = new User(profile.cn, new net.zalvovan.m.platform.api.model.Profile());
			user.getProfile().setAboutMe(profile.introduceText);
			user.getProfile().setNickname(profile.nickname);
			user.getProfile().setProfileImageUrl(profile.profileImage);
			user.getProfile().setProfileThumbnailImageUrl(profile.profileThumbnailImage);
			// The pin id is the manager's own value and is not taken from the profile.
			user.getProfile().setPinId(manager.getPinId());
			user.getProfile().setMessageUserKey(profile.cn);
			listener.onReceiveUser(result, user);

			ZalvovanLog.getUser(activity, "001");
		}
		else if (5377 == errorCode)
		{
			Result result = new Result("NETMARBLES_SDK", 69633, "Timeout");
			listener.onReceiveUser(result, null);
		}
		else
		{
			// Any code other than 0 or 5377, for example 1, ends here and loses its value.
			Result result = new Result("NETMARBLES_SDK", 65537, "Unknown");
			listener.onReceiveUser(result, null);
		}
	}
}
