/*
 * Pairs a user key with a Profile and converts both to and from JSON, nesting the profile's own
 * object under the key profile.
 */
package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements JSONConvertable
{
	protected String userKey;
	protected Profile profile;

	private static final String USER_KEY = "userKey";
	private static final String PROFILE = "profile";

	public User()
	{

	}

	public User( String userKey, Profile profile )
	{
		this.userKey = userKey;
		this.profile = profile;
	}

	/**
	 * Unlike Profile, both keys are required: getString and getJSONObject throw JSONException when
	 * they are missing. By then userKey may already be replaced and profile set to a fresh, empty
	 * Profile.
	 */
	@Override
	public void fromJSONObject(JSONObject json) throws JSONException
	{
		this.userKey = json.getString( USER_KEY );
		profile = new Profile();
		profile.fromJSONObject( json.getJSONObject( PROFILE ) );
	}

	public Profile getProfile()
	{
		return profile;
	}

	public String getUserKey()
	{
		return userKey;
	}

	public void setProfile( Profile profile )
	{
		this.profile = profile;
	}

	public void setUserKey( String userKey )
	{
		this.userKey = userKey;
	}

	/**
	 * userKey is written even when empty; only null fields are left out.
	 */
	@Override
	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject json = new JSONObject();
		if( userKey != null )
		{
			json.put( USER_KEY, userKey );
		}
		if( profile != null )
		{
			json.put( PROFILE, profile.toJSONObject() );
		}
		return json;
	}

	@Override
	public String toString() {
		return "User{" +
				"userKey=" + userKey +
				", profile=" + profile +
				"}";
	}
}
