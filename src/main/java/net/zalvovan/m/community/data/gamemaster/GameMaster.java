/*
 * Reads one game's descriptive strings and "priority" from a JSON object text, then builds its
 * app-store list by passing the same text to GameDownloadList.
 */
package net.zalvovan.m.community.data.gamemaster;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMaster extends IDarMsg
{
	public String gameCode = null;
	public String gameName = null;
	public String genre = null;
	public String thumbUrl = null;
	public String titleImgUrl = null;
	
	public long priority= 0;
	
	/**
	 * Stays null until LoadJSON parses the text and reaches the list step, then is replaced on
	 * each such call.
	 */
	public GameDownloadList gameDownloadList;
	
	@Override
	public boolean LoadJSON(String jsonStr)
	{
		try
		{
			JSONObject info = new JSONObject(jsonStr);
			
			if (info.has("gameCode"))
				gameCode = new String(info.getString("gameCode"));
				
			if (info.has("gameName"))
				gameName = new String(info.getString("gameName"));
				
			if (info.has("genre"))
				genre = new String(info.getString("genre"));
				
			if (info.has("thumbUrl"))
				thumbUrl = new String(info.getString("thumbUrl"));
				
			if (info.has("titleImgUrl"))
				titleImgUrl = new String(info.getString("titleImgUrl"));
				
			if (info.has("priority"))
				priority = info.getLong("priority");
			
			// Built even without "appStores", so callers get an empty list rather than null; with
			// the key, GameDownloadList reads the array from the whole text.
			gameDownloadList = new GameDownloadList();
			if (info.has("appStores"))
				gameDownloadList.LoadJSON(jsonStr);
			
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
		String tmpStr = GameMaster.class.getSimpleName();
		return tmpStr;
	}

}
