/*
 * Keeps a list of NewTalkNum objects read from the "talkGroupsNewCount" array of a JSON object.
 * Each element is fetched with getString and parsed by a fresh NewTalkNum. Each LoadJSON call
 * replaces the list.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTalkNumList extends IDarMsg {
	public List<NewTalkNum> infos = new ArrayList<NewTalkNum>();
	
	public NewTalkNumList()
	{
		
	}
	
	@Override
	public String GetMessageName()
	{
		return "NewTalkNumList";
	}

	@Override
	public boolean LoadJSON(String json) {
		boolean success = false;
		
		try {
			// Cleared first, so a failed call leaves only the entries read before the failure.
			infos.clear();
			
    		JSONObject obj = null;
    		obj = new JSONObject(json);
    		
    		if(obj.has("talkGroupsNewCount"))
    		{
    			JSONArray jsonarray;
    			jsonarray = null;
    		
    			// A missing or null "talkGroupsNewCount" key leaves the list empty and still
    			// returns true.
    			if(!obj.isNull("talkGroupsNewCount"))
    		    {
    				jsonarray = obj.getJSONArray("talkGroupsNewCount");
    		      
    		    	for(int i = 0; i< jsonarray.length(); i++)
    			    {
    			    	NewTalkNum item = new NewTalkNum();
    			        // The item is added whether or not its own parse succeeded.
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
