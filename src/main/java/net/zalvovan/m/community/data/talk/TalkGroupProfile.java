/*
 * Holds one member's profile inside a talk group, read from a JSON object text by LoadJSON. It
 * covers the cn, push and delete flags, nickname, introduction and images. Only cn goes through
 * Base62.fromBase62String, and absent keys keep their current values.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkGroupProfile extends IDarMsg {
	public String cn = null;
	/**
	 * Defaults kept when the keys are absent: groupPushFlag stays "Y" and delFlag stays "N".
	 */
	public String groupPushFlag = "Y";
	public String delFlag = "N";
	public String nickname = null;
	public String introduceText = null;
	public String profileImage = null;
	public String profileThumbnailImage = null;
	
	
	@Override
	public String GetMessageName()
	{
		return "TalkGroupProfile";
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
    		
    		if(obj.has("groupPushFlag"))
    		{
    			groupPushFlag = obj.getString("groupPushFlag");
    		}
    		
    		if(obj.has("delFlag"))
    		{
    			delFlag = obj.getString("delFlag");
    		}
    		
    		if(obj.has("nickname"))
    		{
    			nickname = obj.getString("nickname");
    		}
    		
    		if(obj.has("introduceText"))
    		{
    			introduceText = obj.getString("introduceText");
    		}
    		
    		if(obj.has("profileImage"))
    		{
    			profileImage = obj.getString("profileImage");
    		}
    		
    		// Only the thumbnailImage key fills profileThumbnailImage here; a
    		// profileThumbnailImage key is not read, unlike in Profile.
    		if(obj.has("thumbnailImage"))
    		{
    			profileThumbnailImage = obj.getString("thumbnailImage");
    		}

		} catch (JSONException e) {
			// A failure leaves fields read before it updated and returns false.
			success = false;
			e.printStackTrace();
		}
    			
		return success;				
	}
	
}
