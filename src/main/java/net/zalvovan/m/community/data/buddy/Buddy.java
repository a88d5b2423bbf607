/*
 * Reads a buddy's "seq" and hands the same whole JSON text to a fresh Profile, so profile keys sit
 * beside "seq" rather than under a nested key.
 */
package net.zalvovan.m.community.data.buddy;

import net.zalvovan.m.community.data.IDarMsg;
import net.zalvovan.m.community.data.profile.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class Buddy extends IDarMsg
{
	public long seq;
	public Profile profile;
		
	public Buddy()
	{
		seq = 0;
		profile = new Profile();
	}
	
	@Override
	public boolean LoadJSON(String jsonStr)
	{
		try
		{
			JSONObject info = new JSONObject(jsonStr);
			
			if (info.has("seq"))
				seq = info.getLong("seq");
			
			// Replaced only after the text parses, so a malformed string keeps the earlier
			// profile.
			profile = new Profile();
			profile.LoadJSON(jsonStr);
			
			return true;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return false;
	}

	@Override
	public String GetMessageName()
	{
		String tmpStr = Buddy.class.getSimpleName();
		return tmpStr;
	}

}
