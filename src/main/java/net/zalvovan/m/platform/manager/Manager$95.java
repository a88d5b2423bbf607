/*
 * Turns a channel buddy list into a BuddyList and hands it to the wrapped BuddyListListener; the
 * list can arrive either as a ChannelBuddyList or as raw JSON. Played buddies come from the played
 * list or the "app_friends_info" array, and unplayed ones from the unplayed list or
 * "friends_info". On failure the listener gets the same result with a null list, so it must check
 * the result before reading the list.
 */
package net.zalvovan.m.platform.manager;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelBuddy;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.Profile;

import org.json.JSONArray;
import org.json.JSONObject;

class Manager$95 implements ChannelBuddyListListener {
	Manager$95(Manager paramManager, BuddyListListener paramBuddyListListener) {
		this.manager = paramManager;
		this.listener = paramBuddyListListener;
	}

	@Override
	public void onReceiveChannelBuddyList(Result result,
			ChannelBuddyList channelBuddyList) {
		if ( result.isSuccess() ){
			
			BuddyList buddyList = new BuddyList();
			List<Buddy> notPlayedInfos = new ArrayList<Buddy>();
			List<Buddy> playedInfos = new ArrayList<Buddy>();
			
			for ( ChannelBuddy channelBuddy : channelBuddyList.getPlayedList() ) {
				// The buddy key is the user key, while the message user key is the channel user
				// key, so the two can differ for one buddy.
				Buddy buddy = new Buddy(channelBuddy.getUserKey(), new Profile());
				buddy.getProfile().setNickname(channelBuddy.getProfile().getNickname());
				buddy.getProfile().setProfileImageUrl(channelBuddy.getProfile().getProfileImageUrl());
				buddy.getProfile().setProfileThumbnailImageUrl(channelBuddy.getProfile().getProfileImageUrl());
				buddy.getProfile().setMessageUserKey(channelBuddy.getChannelUserKey());
				playedInfos.add(buddy);
			}
			
			// Uses the same field mapping as the played loop; only the target list differs.
			for ( ChannelBuddy channelBuddy : channelBuddyList.getUnplayedList() ) {
				Buddy buddy = new Buddy(channelBuddy.getUserKey(), new Profile());
				buddy.getProfile().setNickname(channelBuddy.getProfile().getNickname());
				buddy.getProfile().setProfileImageUrl(channelBuddy.getProfile().getProfileImageUrl());
				buddy.getProfile().setProfileThumbnailImageUrl(channelBuddy.getProfile().getProfileImageUrl());
				buddy.getProfile().setMessageUserKey(channelBuddy.getChannelUserKey());
				notPlayedInfos.add(buddy);
			}
			
			buddyList.setPlayedList(playedInfos);
			buddyList.setUnplayedList(notPlayedInfos);
			
			// The original result is passed on unchanged. Its lists may be empty but are never
			// null.
			this.listener.onReceiveBuddyList(result, buddyList);
			
		}else {
			this.listener.onReceiveBuddyList(result, null);
		}
	}

	@Override
	public void onReceiveChannelBuddyList(Result result, JSONObject channelBuddyList) {
		if ( result.isSuccess() ){
			
			BuddyList buddyList = new BuddyList();
			List<Buddy> notPlayedInfos = new ArrayList<Buddy>();
			List<Buddy> playedInfos = new ArrayList<Buddy>();

			// optJSONArray returns null when a key is missing or holds no array, and the null
			// checks below then leave that list empty instead of failing.
			JSONArray appFriendsInfo = channelBuddyList.optJSONArray("app_friends_info");
			JSONArray friendsInfo = channelBuddyList.optJSONArray("friends_info");
			
			if ( appFriendsInfo != null ) {
				
				int size = appFriendsInfo.length();
				for (int i=0; i<size; i++){
					// Entries that are not JSON objects are skipped, so a list may hold fewer
					// buddies than its array has entries.
					JSONObject tempObject = appFriendsInfo.optJSONObject(i);
					if ( tempObject != null ){
						// optLong yields 0 when "user_id" is missing or not numeric, so such an
						// entry gets the key "0". A user_id of 12345 gives the key "12345", which
						// is reused as the message user key.
						Buddy buddy = new Buddy(Long.toString(tempObject.optLong("user_id")), new Profile());
						buddy.getProfile().setNickname(tempObject.optString("nickname"));
						buddy.getProfile().setProfileImageUrl(tempObject.optString("profile_image_url"));
						buddy.getProfile().setProfileThumbnailImageUrl(tempObject.optString("profile_image_url"));
						// optBoolean defaults to false, so a missing "message_blocked" is stored
						// as the string "false".
						buddy.getProfile().setMessageBlocked(Boolean.toString(tempObject.optBoolean("message_blocked")));
						buddy.getProfile().setHashedUserKey(tempObject.optString("hashed_talk_user_id"));
						buddy.getProfile().setMessageUserKey(Long.toString(tempObject.optLong("user_id")));
						playedInfos.add(buddy);
					}
				}
			}
			
			if ( friendsInfo != null ) {
				int size = friendsInfo.length();
				for (int i=0; i<size; i++){
					JSONObject tempObject = friendsInfo.optJSONObject(i);
					if ( tempObject != null ){
						Buddy buddy = new Buddy(Long.toString(tempObject.optLong("user_id")), new Profile());
						buddy.getProfile().setNickname(tempObject.optString("nickname"));
						buddy.getProfile().setProfileImageUrl(tempObject.optString("profile_image_url"));
						buddy.getProfile().setProfileThumbnailImageUrl(tempObject.optString("profile_image_url"));
						buddy.getProfile().setMessageBlocked(Boolean.toString(tempObject.optBoolean("message_blocked")));
						buddy.getProfile().setHashedUserKey(tempObject.optString("hashed_talk_user_id"));
						// Only unplayed buddies get a supported-device value.
						buddy.getProfile().setSupportedDevice(Boolean.toString(tempObject.optBoolean("supported_device")));
						buddy.getProfile().setMessageUserKey(Long.toString(tempObject.optLong("user_id")));
						notPlayedInfos.add(buddy);
					}
				}
			}
			
			buddyList.setPlayedList(playedInfos);
			buddyList.setUnplayedList(notPlayedInfos);
			this.listener.onReceiveBuddyList(result, buddyList);
			
		}else {
			// The listener is called exactly once per response, on both branches.
			this.listener.onReceiveBuddyList(result, null);
		}
	}
	
	final Manager manager;
	
	private final BuddyListListener listener;
}
