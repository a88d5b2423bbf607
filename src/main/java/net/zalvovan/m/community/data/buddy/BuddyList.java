/*
 * Collects Buddy records from the "buddies" array; an absent or null array yields an empty list
 * and true.
 */
package net.zalvovan.m.community.data.buddy;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyList extends IDarMsg
{
	public List<Buddy> infos = new ArrayList<Buddy>();
	
	@Override
	public boolean LoadJSON(String jsonStr)
	{
		try
		{
			// Emptied first, so a parse failure returns false with no old entries left.
			infos.clear();
			
			JSONObject json = new JSONObject(jsonStr);
			
			if (json.has("buddies") && !json.isNull("buddies"))
			{
				JSONArray array = json.getJSONArray("buddies");
				
				for (int i = 0; i < array.length(); ++i)
				{
					Buddy info = new Buddy();
					// Each element is read as a string and reparsed by Buddy.LoadJSON, whose
					// result is ignored.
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
		String tmpStr = BuddyList.class.getSimpleName();
		return tmpStr;
	}

}
