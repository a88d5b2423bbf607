/*
 * Converts the channel layer's current-user reply into a platform ChannelUser for a
 * ChannelUserListener and logs it through ZalvovanLog.getUser with "002". On failure the listener
 * gets the result with a null user, and nothing is logged.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.channel.callback.GetChannelUserCallback;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.model.ChannelProfile;

class ChannelUserCallback implements GetChannelUserCallback {
	final Manager manager;
	ChannelUserCallback(Manager manager, ChannelUserListener listener, Activity activity) {
		this.manager = manager;
		this.listener = listener;
		this.activity = activity;
	}
	public void onReceive(Result result, net.zalvovan.m.channel.model.ChannelUser channelUser) {
		if (result.isSuccess()) {
			ChannelProfile profile = new ChannelProfile();
			profile.setNickname(channelUser.nickname);
			profile.setPhoneNumber(channelUser.mobileNumber);
			profile.setProfileImageUrl(channelUser.profileImageUrl);
			net.zalvovan.m.platform.api.model.ChannelUser user = new net.zalvovan.m.platform.api.model.ChannelUser();
			// The user key is taken from Manager.getCn() rather than from the channel reply. So it
			// reflects whatever cn the manager holds when this callback runs.
			user.setUserKey(Manager.getCn());
			user.setChannelUserKey(channelUser.channelUserKey);
			user.setProfile(profile);
			listener.onReceiveChannelUser(result, user);
			ZalvovanLog.getUser(activity, "002");
		}
		else {
			// The cast picks the model overload over the JSONObject one.
			listener.onReceiveChannelUser(result, (net.zalvovan.m.platform.api.model.ChannelUser)null);
		}
	}
	private final ChannelUserListener listener;
	private final Activity activity;
}
