/*
 * Reads a game code and last login date from one JSON object text, keeping both as raw strings
 * with no date parsing.
 */
package net.zalvovan.m.community.data.gamemaster;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePlayHistory extends IDarMsg
{
	public String gameCode = null;
	public String lastLoginDate = null;
	
	@Override
	public boolean LoadJSON(String jsonStr)
	{
		try
		{
			// A text that is not a JSON object throws here, so false is returned.
			JSONObject info = new JSONObject(jsonStr);
			
			// Absent keys leave the earlier values, null on a fresh object.
			if (info.has("gameCode"))
				gameCode = new String(info.getString("gameCode"));
				
			if (info.has("lastLoginDate"))
				lastLoginDate = new String(info.getString("lastLoginDate"));
			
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
		String tmpStr = GamePlayHistory.class.getSimpleName();
		return tmpStr;
	}

}
