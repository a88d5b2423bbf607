/*
 * Keeps a list of TalkGroupProfile objects read from the "talkGroupProfiles" array of a JSON
 * object. Each element is fetched with getString and parsed by a fresh TalkGroupProfile's
 * LoadJSON. Each LoadJSON call replaces the list.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkGroupProfileList extends IDarMsg {
	public List<TalkGroupProfile> infos = new ArrayList<TalkGroupProfile>();
	
	public TalkGroupProfileList()
	{
		
	}
	
	@Override
	public String GetMessageName()
	{
		return "TalkGroupProfileList";
	}

	@Override
	public boolean LoadJSON(String json) {
		boolean success = false;
		
		try {
			// Cleared before parsing, so even a failed call holds only entries read during this
			// call.
			infos.clear();
			
    		JSONObject obj = null;
    		obj = new JSONObject(json);
    		
    		if(obj.has("talkGroupProfiles"))
    		{
    			JSONArray jsonarray;
    			jsonarray = null;
    		
    			// A missing or null "talkGroupProfiles" key leaves the list empty and still
    			// returns true.
    			if(!obj.isNull("talkGroupProfiles"))
    		    {
    				jsonarray = obj.getJSONArray("talkGroupProfiles");

    		    	for(int i = 0; i< jsonarray.length(); i++)
    			    {
    			    	TalkGroupProfile item = new TalkGroupProfile();
    			        // The item is added regardless of its own LoadJSON result.
    			        item.LoadJSON(jsonarray.getString(i));
    			        infos.add(item);
    			    }
    		    }
    		}
    		
    		success = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
    			
		return success;				
	}

}
