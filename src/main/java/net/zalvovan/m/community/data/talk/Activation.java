/*
 * Reads a single cn value from a JSON object text into the public field, returning false only when
 * parsing or reading cn throws.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class Activation extends IDarMsg {
	public String cn = null;


	@Override
	public String GetMessageName()
	{
		return "Activation";
	}

	@Override
	public boolean LoadJSON(String json) {
		boolean success = true;
		
		try {
    		JSONObject obj = null;
    		
    		obj = new JSONObject(json);

    		if(obj.has("cn"))
    		{
    			// Stored as given, with no Base62.fromBase62String step as in Profile and User.
    			cn = obj.getString("cn");
    		}

		} catch (JSONException e) {
			success = false;
			e.printStackTrace();
		}
    			
		return success;				
	}
	
}
