/*
 * Keeps a list of FixedGroup objects read from the "fixedGroups" array of a JSON object. Each
 * element is fetched with getString and parsed by a fresh FixedGroup's LoadJSON. There is no
 * append variant, so every LoadJSON call replaces the whole list.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixedGroupList extends IDarMsg {
	public List<FixedGroup> infos = new ArrayList<FixedGroup>();
	
	public FixedGroupList()
	{
		
	}
	
	@Override
	public String GetMessageName()
	{
		return "FixedGroupList";
	}

	@Override
	public boolean LoadJSON(String json) {
		boolean success = false;
		
		try {
			infos.clear();
			
    		JSONObject obj = null;
    		obj = new JSONObject(json);
    		
    		if(obj.has("fixedGroups"))
    		{
    			JSONArray jsonarray;
    			jsonarray = null;
    		
    			// A missing or null "fixedGroups" key leaves the list empty and still returns
    			// true.
    			if(!obj.isNull("fixedGroups"))
    		    {
    				jsonarray = obj.getJSONArray("fixedGroups");
    		      
    		    	for(int i = 0; i< jsonarray.length(); i++)
    			    {
    			    	FixedGroup item = new FixedGroup();
    			        // The item's return value is ignored; it is added even if its own parse
    			        // stopped early.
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
