/*
 * Holds one member profile and fills it from a JSON object text in LoadJSON. Each key that is
 * present is copied into the matching public field, and absent keys leave their fields at prior
 * values. Only cn passes through Base62.fromBase62String; every other value is read with
 * getString. GetMessageName names the message "Profile", and ProfileList builds one of these for
 * each element of its array.
 */
package net.zalvovan.m.community.data.profile;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends IDarMsg {
	public String cn = null;
	public String nickname = null;
	/**
	 * Stays "0" when LoadJSON finds no sex key; likewise talkPushFlag below stays "Y" when that
	 * key is absent.
	 */
	public String sex = "0";
	public String profileImage = null;
	public String profileThumbnailImage = null;
	public String introduceText = null;
	public String birthdate = null;
	public String mobileNumber = null;
	public String talkPushFlag = "Y";
	public String facebookId = null;
	public String facebookEmail = null;
	
	@Override
	public String GetMessageName()
	{
		return "Profile";
	}

	@Override
	public boolean LoadJSON(String json) {
		boolean success = true;
		
		try {
    		JSONObject obj = null;
    		
    		obj = new JSONObject(json);

    		if(obj.has("cn"))
    		{
    			cn = Base62.fromBase62String(obj.getString("cn"));
    		}
    		
    		if(obj.has("nickname"))
    		{
    			nickname = new String(obj.getString("nickname"));
    		}
    		
    		if(obj.has("sex"))
    		{
    			sex = new String(obj.getString("sex"));
    		}
    		
    		if(obj.has("profileImage"))
    		{
    			profileImage = new String(obj.getString("profileImage"));
    		}
    		
    		if(obj.has("profileThumbnailImage"))
    		{
    			profileThumbnailImage = new String(obj.getString("profileThumbnailImage"));
    		}
    		// Read after profileThumbnailImage, so when both keys are present this one wins:
    		// {"profileThumbnailImage":"a","thumbnailImage":"b"} leaves "b".
    		if(obj.has("thumbnailImage"))
    		{
    			profileThumbnailImage = new String(obj.getString("thumbnailImage"));
    		}
    		

    		if(obj.has("introduceText"))
    		{
    			introduceText = new String(obj.getString("introduceText"));
    		}
    		
    		
    		
    		if(obj.has("birthdate"))
    		{
    			birthdate = new String(obj.getString("birthdate"));
    		}
    		
    		if(obj.has("mobileNumber"))
    		{
    			mobileNumber = new String(obj.getString("mobileNumber"));
    		}
    		
    		if(obj.has("talkPushFlag"))
    		{
    			talkPushFlag = new String(obj.getString("talkPushFlag"));
    		}
    		
    		if(obj.has("facebookId"))
    		{
    			facebookId = new String(obj.getString("facebookId"));
    		}
    		
    		if(obj.has("facebookEmail"))
    		{
    			facebookEmail = new String(obj.getString("facebookEmail"));
    		}


		} catch (JSONException e) {
			// Malformed text or a failing read ends the parse early, and the method returns false.
			// Fields assigned before that point keep their new values.
			success = false;
			e.printStackTrace();
		}
    			
		return success;				
	}
	
}
