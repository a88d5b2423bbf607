/*
 * Builds a User from a JSON channel-user reply and passes it to listener with the original result.
 * On failure, listener gets the result and a null user. Only the JSON overload does any work.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.Profile;
import net.zalvovan.m.platform.api.model.User;

import org.json.JSONObject;

class JsonUserReceiver implements ChannelUserListener
{
	final Manager manager;

	private final UserListener listener;

	JsonUserReceiver(final Manager manager, final UserListener listener)
	{
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onReceiveChannelUser(final Result result, final ChannelUser channelUser)
	{

	}

	@Override
	public void onReceiveChannelUser(final Result result, final JSONObject jsonUser)
	{
		if (result.isSuccess())
		{
			// optLong is read twice, so a missing or non-numeric user_id gives "0" for both the
			// key and the pin id.
			User user = new User(Long.toString(jsonUser.optLong("user_id")), new Profile());
			user.getProfile().setNickname(jsonUser.optString("nickname"));
			user.getProfile().setProfileImageUrl(jsonUser.optString("profile_image_url"));
			user.getProfile().setProfileThumbnailImageUrl(jsonUser.optString("profile_image_url"));
			user.getProfile().setPinId(Long.toString(jsonUser.optLong("user_id")));
			// optString gives "" when hashed_talk_user_id is absent.
			user.getProfile().setHashedUserKey(jsonUser.optString("hashed_talk_user_id"));
			// The blocked flag is stored as the text "true" or "false", and an absent flag gives
			// "false".
			user.getProfile().setMessageBlocked(Boolean.toString(jsonUser.optBoolean("message_blocked")));
			// The message user key uses optString, so a numeric 42 gives "42" but a missing id
			// gives "" rather than "0".
			user.getProfile().setMessageUserKey(jsonUser.optString("user_id"));
			listener.onReceiveUser(result, user);
		}
		else
		{
			listener.onReceiveUser(result, null);
		}
	}
}
