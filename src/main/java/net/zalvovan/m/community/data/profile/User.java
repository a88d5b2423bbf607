/*
 * Holds a member's cn, userId and mobileNumber read from a JSON object text; cn goes through
 * Base62.fromBase62String and the others are copied as strings.
 */
package net.zalvovan.m.community.data.profile;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends IDarMsg {
	public String cn = null;
	public String userId = null;
	public String mobileNumber = null;
	
	@Override
	public String GetMessageName()
	{
		return "User";
	}

	@Override
	public boolean LoadJSON(String json) {
		// Starts true and turns false only on JSONException; absent keys leave their fields
		// unchanged and still count as success.
		boolean success = true;
		
		try {
    		JSONObject obj = null;
    		
    		obj = new JSONObject(json);

    		if(obj.has("cn"))
    		{
    			cn = Base62.fromBase62String(obj.getString("cn"));
    		}
    		
    		if(obj.has("userId"))
    		{
    			userId = new String(obj.getString("userId"));
    		}
    		
    		if(obj.has("mobileNumber"))
    		{
    			mobileNumber = new String(obj.getString("mobileNumber"));
    		}
    		

		} catch (JSONException e) {
			success = false;
			e.printStackTrace();
		}
    			
		return success;				
	}
	
}
