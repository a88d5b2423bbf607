/*
 * Builds a list of BlockBuddy records from the "buddies" array of a JSON object, handing each
 * array element to BlockBuddy.LoadJSON as its own JSON text.
 */
package net.zalvovan.m.community.data.buddy;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockBuddyList extends IDarMsg
{
	public List<BlockBuddy> infos = new ArrayList<BlockBuddy>();
	
	@Override
	public boolean LoadJSON(String jsonStr)
	{
		try
		{
			// Cleared before parsing, so malformed input leaves an empty list and a failure inside
			// the loop leaves only the elements read so far.
			infos.clear();
			
			JSONObject json = new JSONObject(jsonStr);
			
			if (json.has("buddies") && !json.isNull("buddies"))
			{
				JSONArray array = json.getJSONArray("buddies");
				
				for (int i = 0; i < array.length(); ++i)
				{
					BlockBuddy info = new BlockBuddy();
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
		String tmpStr = BlockBuddyList.class.getSimpleName();
		return tmpStr;
	}

}
