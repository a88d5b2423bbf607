/*
 * Holds a nickname, profile image URL and phone number and converts them to and from JSON. Reading
 * requires all three keys. Writing leaves out null values, and it also leaves out an empty phone
 * number, so some written objects cannot be read back.
 */
package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelProfile implements JSONConvertable {
	private static final String NICKNAME			= "nickname";
	private static final String PROFILE_IMAGE_URL	= "profileImageUrl";
	private static final String PHONE_NUMBER		= "phoneNumber";
	
	private String nickname;
	private String profileImageUrl;
	private String phoneNumber;
	
	@Override
	public void fromJSONObject(JSONObject jsonObj) throws JSONException {
		// getString throws JSONException when a key is missing. Fields assigned before the failing
		// key keep their new values; for example, a missing profileImageUrl leaves nickname
		// already updated.
		this.nickname = jsonObj.getString(NICKNAME);
		this.profileImageUrl = jsonObj.getString(PROFILE_IMAGE_URL);
		this.phoneNumber = jsonObj.getString(PHONE_NUMBER);
	}

	public String getNickname() {
		return this.nickname;
	}
	
	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	public String getProfileImageUrl() {
		return this.profileImageUrl;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObj = new JSONObject();
		
		// Nickname and URL are left out only when null, so an empty string is still written.
		if (this.nickname != null) {
			jsonObj.put(NICKNAME, this.nickname);
		}
		
		if (this.profileImageUrl != null) {
			jsonObj.put(PROFILE_IMAGE_URL, this.profileImageUrl);
		}
		
		// An empty phone number is dropped as well as a null one. A profile with phoneNumber ""
		// serialises without that key, and passing the result back to fromJSONObject throws
		// because getString needs the key.
		if (this.phoneNumber != null && this.phoneNumber.length() != 0) {
			jsonObj.put(PHONE_NUMBER, this.phoneNumber);
		}
		
		return jsonObj;
	}
	
	@Override
	public String toString() {
		return "ChannelProfile{nickname=" + this.nickname + ", profileImageUrl=" + this.profileImageUrl + ", phoneNumber=" + this.phoneNumber + "}";
	}
}
