/*
 * Reports a raw JSON channel buddy-list reply to a ChannelBuddyListListener and passes the JSON
 * through unchanged. The reply's response field decides the Result. A value of 0 becomes a success
 * under the SDK's own source tag. Any other value keeps the channel's tag, code and message text.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChannelBuddyExecuteCallback implements ExecuteCallback {
	final Manager manager;
	ChannelBuddyExecuteCallback(Manager manager, ChannelBuddyListListener listener, Activity activity) {
		this.manager = manager;
		this.listener = listener;
		this.activity = activity;
	}
	public void onCompleted(JSONObject data) {
		try {
			int response = data.getInt("response");
			if (response == 0) {
				Result result = new Result("NETMARBLES_SDK", 0, "Success");
				listener.onReceiveChannelBuddyList(result, data);
			}
			else {
				String message = data.getString("message");
				Result result = new Result("KAKAO_SDK", response, message);
				listener.onReceiveChannelBuddyList(result, data);
			}
			// Logging runs only for a success and only after the listener has been told. A missing
			// array counts as size 0, so a reply with only a 5-entry friends_info logs 0 and 5.
			if (response == 0) {
				// app_friends_info
				JSONArray appFriendsInfo = data.optJSONArray("app_friends_info");
				// friends_info
				JSONArray friendsInfo = data.optJSONArray("friends_info");
				int appFriendsInfoSize = 0;
				if (appFriendsInfo != null) {
					appFriendsInfoSize = appFriendsInfo.length();
				}
				int friendsInfoSize = 0;
				if (friendsInfo != null) {
					friendsInfoSize = friendsInfo.length();
				}
				ZalvovanLog.getBuddyList(activity, appFriendsInfoSize, friendsInfoSize, "003");
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
			listener.onReceiveChannelBuddyList(result, data);
		}
	}
	private final ChannelBuddyListListener listener;
	private final Activity activity;
}
