/*
 * Keeps a list of Talk objects read from the "talks" array of a JSON object. Each element is
 * fetched with getString and parsed by Talk.LoadJSON, not the notification reader. Each LoadJSON
 * call replaces the list.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkList extends IDarMsg {
	public List<Talk> infos = new ArrayList<Talk>();
	
	public TalkList()
	{
		
	}
	
	@Override
	public String GetMessageName()
	{
		return "TalkList";
	}

	@Override
	public boolean LoadJSON(String json) {
		boolean success = false;
		
		try {
			infos.clear();
			
    		JSONObject obj = null;
    		obj = new JSONObject(json);
    		
    		if(obj.has("talks"))
    		{
    			JSONArray jsonarray;
    			jsonarray = null;
    		
    			// A missing or null "talks" key leaves the list empty and still returns true.
    			if(!obj.isNull("talks"))
    		    {
    				jsonarray = obj.getJSONArray("talks");
    		      
    		    	for(int i = 0; i< jsonarray.length(); i++)
    			    {
    			    	Talk item = new Talk();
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
