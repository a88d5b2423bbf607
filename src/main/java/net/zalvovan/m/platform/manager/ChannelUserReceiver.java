/*
 * Turns a channel-user reply into a User and hands it to listener, either from a ChannelUser model
 * or from a raw JSON object. When the result is not a success, both paths pass the same result on
 * with a null user.
 */
package net.zalvovan.m.platform.manager;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.User;

import org.json.JSONObject;

class ChannelUserReceiver implements ChannelUserListener
{
	final Manager manager;

	private final UserListener listener;

	ChannelUserReceiver(final Manager manager, final UserListener listener)
	{
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onReceiveChannelUser(final Result result, final ChannelUser channelUser)
	{
		if (result.isSuccess())
		{
			// The image URL also fills the thumbnail slot. The pin id comes from the manager
			// rather than from channelUser, and the channel user key becomes the message user key.
			User user = new User(channelUser.getUserKey(), new net.zalvovan.m.platform.api.model.Profile());
			user.getProfile().setNickname(channelUser.getProfile().getNickname());
			user.getProfile().setProfileImageUrl(channelUser.getProfile().getProfileImageUrl());
			user.getProfile().setProfileThumbnailImageUrl(channelUser.getProfile().getProfileImageUrl());
			user.getProfile().setPinId(manager.getPinId());
			user.getProfile().setMessageUserKey(channelUser.getChannelUserKey());
			listener.onReceiveUser(result, user);
		}
		else
		{
			listener.onReceiveUser(result, null);
		}
	}

	@Override
	public void onReceiveChannelUser(final Result result, final JSONObject jsonUser)
	{
		if (result.isSuccess())
		{
			// optLong yields 0 when user_id is missing or not numeric, so the key and pin id
			// become "0". optString on the same field yields "" when it is missing, or "42" for a
			// numeric 42.
			User user = new User(Long.toString(jsonUser.optLong("user_id")), new net.zalvovan.m.platform.api.model.Profile());
			user.getProfile().setNickname(jsonUser.optString("nickname"));
			user.getProfile().setProfileImageUrl(jsonUser.optString("profile_image_url"));
			user.getProfile().setProfileThumbnailImageUrl(jsonUser.optString("profile_image_url"));
			user.getProfile().setPinId(Long.toString(jsonUser.optLong("user_id")));
			user.getProfile().setHashedUserKey(jsonUser.optString("hashed_talk_user_id"));
			// optBoolean yields false when message_blocked is absent, so the profile stores the
			// text "false".
			user.getProfile().setMessageBlocked(Boolean.toString(jsonUser.optBoolean("message_blocked")));
			user.getProfile().setMessageUserKey(jsonUser.optString("user_id"));
			listener.onReceiveUser(result, user);
		}
		else
		{
			listener.onReceiveUser(result, null);
		}
	}
}
