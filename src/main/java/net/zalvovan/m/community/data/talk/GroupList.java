/*
 * Keeps a list of Group objects read from the "groups" array of a JSON object. Each element is
 * fetched with getString and parsed by a fresh Group's LoadJSON, and every LoadJSON call replaces
 * the list.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupList extends IDarMsg {
	public List<Group> infos = new ArrayList<Group>();
	
	public GroupList()
	{
		
	}
	
	@Override
	public String GetMessageName()
	{
		return "GroupList";
	}

	@Override
	public boolean LoadJSON(String json) {
		boolean success = false;
		
		try {
			infos.clear();
			
    		JSONObject obj = null;
    		obj = new JSONObject(json);
    		
    		if(obj.has("groups"))
    		{
    			JSONArray jsonarray;
    			jsonarray = null;
    		
    			// A missing or null "groups" key leaves the list empty and still returns true.
    			if(!obj.isNull("groups"))
    		    {
    				jsonarray = obj.getJSONArray("groups");
    		      
    		    	for(int i = 0; i< jsonarray.length(); i++)
    			    {
    			    	Group item = new Group();
    			        // The item is added whether or not its own LoadJSON returned true.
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
