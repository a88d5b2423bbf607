/*
 * Builds the list of GameMaster entries from the "games" array, reading each element as a string
 * and parsing it with GameMaster.LoadJSON.
 */
package net.zalvovan.m.community.data.gamemaster;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameMasterList extends IDarMsg
{
	public List<GameMaster> infos = new ArrayList<GameMaster>();
	
	@Override
	public boolean LoadJSON(String jsonStr)
	{
		try
		{
			// Emptied before parsing, so bad input returns false with no entries; an absent or
			// null "games" gives an empty list and true.
			infos.clear();
			
			JSONObject json = new JSONObject(jsonStr);
			
			if (json.has("games") && !json.isNull("games"))
			{
				JSONArray array = json.getJSONArray("games");
				
				for (int i = 0; i < array.length(); ++i)
				{
					GameMaster info = new GameMaster();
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
		String tmpStr = GameMasterList.class.getSimpleName();
		return tmpStr;
	}

}
