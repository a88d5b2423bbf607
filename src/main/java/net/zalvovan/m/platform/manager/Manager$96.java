/*
 * Converts a JSON channel buddy response into a BuddyList for the wrapped BuddyListListener.
 * Objects in "app_friends_info" become played buddies and objects in "friends_info" become
 * unplayed ones, each keyed by its "user_id". A failed result is forwarded with a null list.
 */
package net.zalvovan.m.platform.manager;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.Profile;

import org.json.JSONArray;
import org.json.JSONObject;

class Manager$96 implements ChannelBuddyListListener {
	Manager$96(Manager paramManager, BuddyListListener paramBuddyListListener) {
		this.manager = paramManager;
		this.listener = paramBuddyListListener;
	}

	@Override
	public void onReceiveChannelBuddyList(Result result,
			ChannelBuddyList channelBuddyList) {
		
	}

	@Override
	public void onReceiveChannelBuddyList(Result result, JSONObject channelBuddyList) {
		if ( result.isSuccess() ){
			
			BuddyList buddyList = new BuddyList();
			List<Buddy> notPlayedInfos = new ArrayList<Buddy>();
			List<Buddy> playedInfos = new ArrayList<Buddy>();

			// Either array may be absent or hold no array. Its list then stays empty, and the
			// listener still receives a non-null BuddyList.
			JSONArray appFriendsInfo = channelBuddyList.optJSONArray("app_friends_info");
			JSONArray friendsInfo = channelBuddyList.optJSONArray("friends_info");
			
			if ( appFriendsInfo != null ) {
				
				int size = appFriendsInfo.length();
				for (int i=0; i<size; i++){
					// optJSONObject returns null for entries that are not objects, and those
					// entries are dropped.
					JSONObject tempObject = appFriendsInfo.optJSONObject(i);
					if ( tempObject != null ){
						// A user_id of 777 becomes the key "777" and also the message user key. A
						// missing user_id becomes "0".
						Buddy buddy = new Buddy(Long.toString(tempObject.optLong("user_id")), new Profile());
						buddy.getProfile().setNickname(tempObject.optString("nickname"));
						buddy.getProfile().setProfileImageUrl(tempObject.optString("profile_image_url"));
						buddy.getProfile().setProfileThumbnailImageUrl(tempObject.optString("profile_image_url"));
						// Booleans are stored as text, e.g. true becomes "true", and a missing key
						// becomes "false".
						buddy.getProfile().setMessageBlocked(Boolean.toString(tempObject.optBoolean("message_blocked")));
						// A missing "hashed_talk_user_id" leaves an empty string, not null.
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
						// Only entries from "friends_info" carry the supported-device flag. Played
						// buddies leave it unset.
						buddy.getProfile().setSupportedDevice(Boolean.toString(tempObject.optBoolean("supported_device")));
						buddy.getProfile().setMessageUserKey(Long.toString(tempObject.optLong("user_id")));
						notPlayedInfos.add(buddy);
					}
				}
			}
			
			// Both lists are set even when empty, so the listener can read their sizes without a
			// null check.
			buddyList.setPlayedList(playedInfos);
			buddyList.setUnplayedList(notPlayedInfos);
			this.listener.onReceiveBuddyList(result, buddyList);
			
		}else {
			// On failure no conversion happens, and the result is passed on with a null list.
			this.listener.onReceiveBuddyList(result, null);
		}
	}
	
	final Manager manager;
	
	private final BuddyListListener listener;
}
