/*
 * Reports a raw JSON current-user reply to a ChannelUserListener and passes the JSON through
 * unchanged. A response of 0 becomes a success under the SDK's own tag. Other values keep the
 * channel's tag, code and message.
 */
package net.zalvovan.m.platform.manager;

import android.app.Activity;

import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;

import org.json.JSONException;
import org.json.JSONObject;

class ChannelUserExecuteCallback implements ExecuteCallback {
	final Manager manager;
	ChannelUserExecuteCallback(Manager manager, ChannelUserListener listener, Activity activity) {
		this.manager = manager;
		this.listener = listener;
		this.activity = activity;
	}
	public void onCompleted(JSONObject data) {
		try {
			int response = data.getInt("response");
			if (response == 0) {
				Result result = new Result("NETMARBLES_SDK", 0, "Success");
				listener.onReceiveChannelUser(result, data);
			}
			else {
				String message = data.getString("message");
				Result result = new Result("KAKAO_SDK", response, message);
				listener.onReceiveChannelUser(result, data);
			}
			// Unlike the buddy-list variant, this log call also runs for failure replies, once the
			// listener has been called.
			ZalvovanLog.getUser(activity, "003");
		}
		catch (JSONException e) {
			e.printStackTrace();
			// A missing or non-numeric response, or a missing message on failure, ends up here
			// with code 69634.
			Result result = new Result("NETMARBLES_SDK", 69634, e.getMessage());
			listener.onReceiveChannelUser(result, data);
		}
	}
	private final ChannelUserListener listener;
	private final Activity activity;
}
