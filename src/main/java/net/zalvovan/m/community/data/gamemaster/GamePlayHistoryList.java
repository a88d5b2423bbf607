/*
 * Builds GamePlayHistory entries from the "gameAccessInfos" array, each element read as a string
 * and parsed on its own.
 */
package net.zalvovan.m.community.data.gamemaster;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePlayHistoryList extends IDarMsg
{
	public List<GamePlayHistory> infos = new ArrayList<GamePlayHistory>();
	
	@Override
	public boolean LoadJSON(String jsonStr)
	{
		try
		{
			// Cleared before parsing, so malformed input returns false with an empty list; an
			// element that cannot be read as a string stops the loop, leaving the entries read
			// before it.
			infos.clear();
			
			JSONObject json = new JSONObject(jsonStr);
			
			if (json.has("gameAccessInfos") && !json.isNull("gameAccessInfos"))
			{
				JSONArray array = json.getJSONArray("gameAccessInfos");
				
				for (int i = 0; i < array.length(); ++i)
				{
					GamePlayHistory info = new GamePlayHistory();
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
		// Returns the simple class name, "GamePlayHistoryList".
		String tmpStr = GamePlayHistoryList.class.getSimpleName();
		return tmpStr;
	}

}
