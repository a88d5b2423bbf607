/*
 * Builds GameDownload entries from the "appStores" array; GameMaster passes its whole game text
 * here, so the array is found at the top level of that object.
 */
package net.zalvovan.m.community.data.gamemaster;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDownloadList extends IDarMsg
{
	public List<GameDownload> infos = new ArrayList<GameDownload>();
	
	@Override
	public boolean LoadJSON(String jsonStr)
	{
		try
		{
			// Cleared first, so malformed input returns false with an empty list.
			infos.clear();
			
			JSONObject json = new JSONObject(jsonStr);
			
			if (json.has("appStores") && !json.isNull("appStores"))
			{
				JSONArray array = json.getJSONArray("appStores");
				
				for (int i = 0; i < array.length(); ++i)
				{
					GameDownload info = new GameDownload();
					// Each array element is taken as a string and reparsed, and its own result is
					// ignored.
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
		String tmpStr = GameDownloadList.class.getSimpleName();
		return tmpStr;
	}

}
