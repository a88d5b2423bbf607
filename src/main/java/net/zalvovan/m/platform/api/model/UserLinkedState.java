/*
 * Holds one user's linked-account flags, a count and a facebook id, and converts them to and from
 * JSON. Boxed fields let toJSONObject tell an unset value from false or zero.
 */
package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLinkedState implements JSONConvertable
{
	private static final String BUDDY_NUM = "buddyNum";
	private static final String IS_EMAIL_ID = "isEmailId";
	private static final String IS_FACEBOOK_ID = "isFacebookId";
	private static final String FACEBOOK_ID = "facebookId";
	private static final String IS_MOBILE_NUMBER = "isMobileNumber";
	
	private Integer buddyNum;
	private Boolean isEmailId;
	private Boolean isFacebookId;
	private String  facebookId;
	private Boolean isMobileNumber;

	public UserLinkedState( int buddyNum, Boolean isEmailId, Boolean isFacebookId, String facebookId, Boolean isMobileNumber )
	{
		this.buddyNum = buddyNum;
		this.isEmailId = isEmailId;
		this.isFacebookId = isFacebookId;
		this.facebookId = facebookId;
		this.isMobileNumber = isMobileNumber;
	}
	
	/**
	 * Unboxes the field, so it needs a non-null value, which the constructor allows to be null;
	 * the two methods below follow the same rule.
	 */
	public boolean IsEmailId()
	{
		return isEmailId;
	}
	public boolean IsFacebookId()
	{
		return isFacebookId;
	}
	public boolean IsMobileNumber()
	{
		return isMobileNumber;
	}
	
	/**
	 * All five keys are required and read in this order, so a missing facebookId throws
	 * JSONException after the other four fields were already updated.
	 */
	@Override
	public void fromJSONObject(JSONObject json) throws JSONException
	{
		buddyNum = json.getInt(BUDDY_NUM);
		isEmailId = json.getBoolean(IS_EMAIL_ID);
		isFacebookId = json.getBoolean(IS_FACEBOOK_ID);
		isMobileNumber = json.getBoolean(IS_MOBILE_NUMBER);
		facebookId = json.getString(FACEBOOK_ID);
	}
	public int getBuddyNum()
	{
		return buddyNum;
	}
	public String getFacebookId()
	{
		return facebookId;
	}
	/**
	 * Skips null fields and an empty facebookId; an object written with an empty facebookId
	 * therefore lacks that key and would make fromJSONObject throw.
	 */
	@Override
	public JSONObject toJSONObject() throws JSONException
	{
		JSONObject json = new JSONObject();
		if( buddyNum != null )
		{
			json.put(BUDDY_NUM, buddyNum);
		}
		if( isEmailId != null )
		{
			json.put(IS_EMAIL_ID, isEmailId);
		}
		if( isFacebookId != null )
		{
			json.put(IS_FACEBOOK_ID, isFacebookId);
		}
		if( isMobileNumber != null )
		{
			json.put(IS_MOBILE_NUMBER, isMobileNumber);
		}
		if( facebookId != null && facebookId.length() != 0 )
		{
			json.put(FACEBOOK_ID, facebookId);
		}
		return json;
	}
	
	@Override
	public String toString() {
		return "UserLinkedState{" +
				"buddyNum=" + buddyNum +
				", isEmailId=" + isEmailId +
				", isFacebookId=" + isFacebookId +
				", facebookId=" + facebookId +
				", isMobileNumber=" + isMobileNumber +
				"}";
	}
}
