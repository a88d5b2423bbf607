/*
 * Reads an app store type and URL from one JSON object text into public fields; a key that is
 * absent leaves that field's earlier value, null for a fresh object.
 */
package net.zalvovan.m.community.data.gamemaster;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDownload extends IDarMsg
{
	public String appStoreType = null;
	public String appStoreUrl = null;
	
	@Override
	public boolean LoadJSON(String jsonStr)
	{
		try
		{
			JSONObject info = new JSONObject(jsonStr);
			
			if (info.has("appStoreType"))
				appStoreType = new String(info.getString("appStoreType"));
			
			if (info.has("appStoreUrl"))
				appStoreUrl = new String(info.getString("appStoreUrl"));
			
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
		String tmpStr = GameDownload.class.getSimpleName();
		return tmpStr;
	}

}
