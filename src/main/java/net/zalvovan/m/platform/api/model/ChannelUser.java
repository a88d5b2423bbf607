/*
 * Represents a channel user: a user key stored under the JSON key cn, a channel user key and a
 * nested ChannelProfile. fromJSONObject requires all three keys and builds a fresh profile on each
 * call. toJSONObject writes only the non-null parts, so an object with nulls produces JSON that
 * fromJSONObject rejects.
 */
package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUser implements JSONConvertable {
	private static final String CHANNEL_USER_KEY	= "channelUserKey";
	private static final String CN					= "cn";
	private static final String PROFILE				= "profile";
	
	/**
	 * The fields are protected, so subclasses can read and set them directly without going through
	 * the setters.
	 */
	protected String channelUserKey;
	protected String cn;
	
	protected ChannelProfile profile;
	
	@Override
	public void fromJSONObject(JSONObject jsonObj) throws JSONException {
		// cn is read first. If channelUserKey or profile is missing, the exception leaves cn, and
		// possibly channelUserKey, already overwritten.
		this.cn = jsonObj.getString(CN);
		this.channelUserKey = jsonObj.getString(CHANNEL_USER_KEY);

		// A new ChannelProfile replaces any earlier one instead of being refilled, so a profile
		// the caller held from before stays unchanged.
		this.profile = new ChannelProfile();
		this.profile.fromJSONObject(jsonObj.getJSONObject(PROFILE));
	}

	public String getChannelUserKey() {
		return channelUserKey;
	}
	
	public ChannelProfile getProfile() {
		return this.profile;
	}
	
	/**
	 * The user key is the value stored in cn; setUserKey writes to the same field.
	 */
	public String getUserKey() {
		return this.cn;
	}

	public void setChannelUserKey(String channelUserKey) {
		this.channelUserKey = channelUserKey;
	}
	
	public void setProfile(ChannelProfile profile) {
		this.profile = profile;
	}
	
	public void setUserKey(String userKey) {
		this.cn = userKey;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObj = new JSONObject();
		
		// Each part is written only when it is non-null, so a freshly constructed ChannelUser
		// serialises to an empty object.
		if (cn != null) {
			jsonObj.put(CN, cn);
		}
		
		if (channelUserKey != null) {
			jsonObj.put(CHANNEL_USER_KEY, channelUserKey);
		}
		
		if (profile != null) {
			jsonObj.put(PROFILE, profile.toJSONObject());
		}
		
		return jsonObj;
	}
	
	@Override
	public String toString() {
		return "ChannelUser{userKey=" + this.cn + ", channelUserKey=" + this.channelUserKey + ", profile=" + this.profile + "}";
	}
}
