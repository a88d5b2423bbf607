/*
 * Implements the Channel contract for Kakao by forwarding to KakaoAdapter. execute dispatches on
 * an action string; most actions go straight to the adapter, while send_message and share_sns
 * first build their arguments from the bundle and media. getChannelUsers filters the app-friend
 * list down to the requested keys. Adapter results arrive as JSON whose "response" code is 0 on
 * success and are turned into Result objects. getChannelUser, getChannelBuddies and destroy do
 * nothing.
 */
package net.zalvovan.m.channel.kakao.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.Session;
import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelBuddyListCallback;
import net.zalvovan.m.channel.callback.GetChannelUserCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.channel.model.ChannelBuddy;
import net.zalvovan.m.channel.model.ChannelUser;
import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.common.JsonHelper;
import net.zalvovan.m.platform.api.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelImpl extends Channel {
	/**
	 * getVersion returns this constant, while getChannelVersion reports the adapter's version.
	 */
	static final String VERSION = "1.1.1_r3";
	
	String gameCode = null;
	boolean isLogging = false;

	@Override
	public void getChannelUser(List<String> permissions, Activity activity, JSONObject request, GetChannelUserCallback callback) {

	}

	/**
	 * Answers the given Kakao user keys that belong to friends who use this app.
	 */
	@Override
	public void getChannelUsers(List<String> permissions, String uid, final GetChannelUserListCallback callback) {
		// A null uid is rejected synchronously with code 86017 and no list.
		if (uid == null) {
			callback.onReceive(new Result("NETMARBLES_SDK", 86017, "channelUserKeys is null"), null);
			return;
		}
		// The uid is split on commas without trimming, so "a,b" gives ["a", "b"], but "a, b" gives
		// " b", which never matches a friend key.
		final List<String> keys = Arrays.asList(uid.split(","));
		KakaoAdapter.getBuddyList(Session.getApplicationContext(), new ExecuteCallback() {
			@Override
			public void onCompleted(JSONObject json) {
				// A nonzero response becomes a failure Result built from the JSON's code and
				// message.
				if (json.optInt("response") != 0) {
					callback.onReceive(failure(json), null);
					return;
				}
				ChannelUserList list = new ChannelUserList();
				// Requested keys that are not among the app friends are dropped silently, and each
				// user in the result carries only its key.
				for (ChannelBuddy buddy : toBuddies(json.optJSONArray("app_friends_info"))) {
					if (keys.contains(buddy.channelUserKey)) {
						ChannelUser user = new ChannelUser();
						user.channelUserKey = buddy.channelUserKey;
						list.infos.add(user);
					}
				}
				callback.onReceive(new Result("NETMARBLES_SDK", 0, "success"), list);
			}
		});
	}

	@Override
	public void getChannelBuddies(List<String> permissions, Activity activity, JSONObject request, GetChannelBuddyListCallback callback) {
	}

	/**
	 * optString yields an empty message when "message" is absent.
	 */
	static Result failure(JSONObject json) {
		return new Result("NETMARBLES_SDK", json.optInt("response"), json.optString("message"));
	}

	/**
	 * Missing fields become empty strings through optString.
	 */
	static ChannelBuddy toBuddy(JSONObject user) {
		ChannelBuddy buddy = new ChannelBuddy();
		buddy.channelUserKey = user.optString("user_id");
		buddy.nickname = user.optString("nickname");
		buddy.profileImageUrl = user.optString("profile_image_url");
		return buddy;
	}

	static List<ChannelBuddy> toBuddies(JSONArray users) {
		List<ChannelBuddy> buddies = new ArrayList<ChannelBuddy>();
		// A null array yields an empty list.
		for (int i = 0; users != null && i < users.length(); i++) {
			buddies.add(toBuddy(users.optJSONObject(i)));
		}
		return buddies;
	}

	@Override
	public void execute(List<String> permissions, Activity activity, String action, Bundle bundle, Object media, JSONObject request, ExecuteCallback callback) {
		// The action must be non-null. An unknown action reaches the final branch, which completes
		// the callback with null.
		if(action.equals("persisted_sign_in"))
			KakaoAdapter.persistedSignIn(activity, callback);
		else if(action.equals("sign_in"))
			KakaoAdapter.signIn(activity, callback);
		else if(action.equals("sign_out"))
			KakaoAdapter.signOut(activity, callback);
		else if(action.equals("kakao_unregister"))
			KakaoAdapter.unregister(activity, callback);
		else if(action.equals("kakao_get_execute_uri"))
			KakaoAdapter.getExecuteUri(callback);
		else if(action.equals("get_user"))
			KakaoAdapter.getUser(activity, callback);
		else if(action.equals("get_buddy_list"))
			KakaoAdapter.getBuddyList(activity, callback);
		else if(action.equals("send_message")) {
			// The bundle's receiverId is passed as the adapter's message-type argument, and
			// templateId as its UUID argument.
			String messageType = bundle.getString("receiverId");
			String messageUUID = bundle.getString("templateId");
			String executeURL = bundle.getString("executeurl");

			// linkInfo always starts with os and devicetype set.
			Map<String, Object> linkInfo = new HashMap<String, Object>();
			linkInfo.put("os", "android");
			linkInfo.put("devicetype", "phone");

			if(!TextUtils.isEmpty(executeURL))
				linkInfo.put("executeurl", executeURL);

			// Only Bitmap media is attached as the image.
			if(media != null && media instanceof Bitmap)
				linkInfo.put("image", (Bitmap)media);

			// Every other bundle entry, executeurl included, is copied as is and can overwrite os
			// or devicetype.
			for (String key : bundle.keySet()) {
				if(key.equals("messageType") || key.equals("receiverId") || key.equals("templateId"))
					continue;

				// tag holds a JSON object whose entries are merged flat, so {"level":"3"} adds the
				// key level. Malformed JSON prints a stack trace, and the other keys are kept.
				if(key.equals("tag")) {
					try {
						Map<String, Object> tags = JsonHelper.toMap(new JSONObject(bundle.getString("tag")));
						linkInfo.putAll(tags);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else
					linkInfo.put(key, bundle.get(key));
			}

			KakaoAdapter.sendLinkMessage(activity, messageType, messageUUID, linkInfo, callback);
		}
		else if(action.equals("share_sns")) {
			// A missing executeurl is sent as an empty string.
			String shareUrl = bundle.getString("executeurl");
			String message = bundle.getString("message");

			if(shareUrl == null)
				shareUrl = "";

			// With no media, the callback gets response 86017 synchronously and the adapter is not
			// called. Non-Bitmap media is passed on as a null image.
			if(media == null) {
				JSONObject obj = new JSONObject();
				try {
					// no photo to share
					obj.put("response", 86017);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				callback.onCompleted(obj);
			}
			else
				KakaoAdapter.shareSns(activity, media instanceof Bitmap ? (Bitmap)media : null, shareUrl, message, callback);
		}
		else
			callback.onCompleted(null);
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	@Override
	public void initialize(Activity activity, InitializeCallback callback)
	{
		// Initialization uses the session's logging flag, and the callback runs synchronously with
		// success or code 65537.
		boolean result = KakaoAdapter.initialize(activity, Session.isLogging());
		callback.onInitialized(result ? new Result("NETMARBLES_SDK", 0, "Success") : new Result("NETMARBLES_SDK", 65537, "Initialize failed"));
	}

	@Override
	public void destroy(Context context)
	{
	}

	@Override
	public String getChannelVersion() {
		return KakaoAdapter.getVersion();
	}

	@Override
	public JSONObject getChannelData()
	{
		String accessToken = KakaoAdapter.getAccessToken();
		String refreshToken = KakaoAdapter.getRefreshToken();

		JSONObject jsonObj = new JSONObject();
		try {
			// org.json's put removes the key when the value is null, so a missing token leaves its
			// key out. A JSONException makes this method return null.
			jsonObj.put("accessToken", accessToken);
			jsonObj.put("refreshToken", refreshToken);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObj = null;
		}

		return jsonObj;
	}

	@Override
	public String getExecuteUri()
	{
		// No callback is passed, so only the adapter's return value is used.
		return KakaoAdapter.getExecuteUri(null);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		KakaoAdapter.onActivityResult(activity, requestCode, resultCode, data);
	}
}
