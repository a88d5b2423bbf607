/*
 * Fills a list of BuddyPlayedGame entries from the "buddies" array, each element read as a string
 * and parsed by its own LoadJSON.
 */
package net.zalvovan.m.community.data.buddy;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyPlayedGameList extends IDarMsg
{
	public List<BuddyPlayedGame> infos = new ArrayList<BuddyPlayedGame>();
	
	@Override
	public boolean LoadJSON(String jsonStr)
	{
		try
		{
			// Cleared before parsing, so a false result never leaves old entries behind.
			infos.clear();
			
			JSONObject json = new JSONObject(jsonStr);
			
			// A missing key or a JSON null counts as an empty list and still returns true.
			if (json.has("buddies") && !json.isNull("buddies"))
			{
				JSONArray array = json.getJSONArray("buddies");
				
				for (int i = 0; i < array.length(); ++i)
				{
					BuddyPlayedGame info = new BuddyPlayedGame();
					info.LoadJSON(array.getString(i));
					infos.add(info);
				}
			}
			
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
		String tmpStr = BuddyPlayedGameList.class.getSimpleName();
		return tmpStr;
	}

}
