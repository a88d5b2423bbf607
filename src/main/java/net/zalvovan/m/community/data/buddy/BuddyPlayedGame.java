/*
 * Reads one buddy's "cn" and the string entries of its "playGames" array into public fields,
 * returning false when the JSON cannot be read.
 */
package net.zalvovan.m.community.data.buddy;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyPlayedGame extends IDarMsg
{
	public String cn = null;
	public List<String> playGames = new ArrayList<String>();
	
	@Override
	public boolean LoadJSON(String jsonStr)
	{
		try
		{
			JSONObject info = new JSONObject(jsonStr);
			
			// Cleared only after the text parses, so malformed input leaves the previous list
			// intact, while a later failure leaves a partial list.
			playGames.clear();
			
			if (info.has("cn"))
				cn = new String(info.getString("cn"));
			
			if (info.has("playGames"))
			{
				JSONArray array = info.getJSONArray("playGames");
				
				for (int i = 0; i < array.length(); ++i)
				{
					String playGame = array.getString(i);
					playGames.add(playGame);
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
		String tmpStr = BuddyPlayedGame.class.getSimpleName();
		return tmpStr;
	}

}
