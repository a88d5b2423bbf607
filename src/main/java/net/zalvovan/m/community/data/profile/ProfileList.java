/*
 * Keeps a list of Profile objects read from the "profiles" array of a JSON object. LoadJSON
 * replaces the list, while addJSON appends to it, so calling addJSON after LoadJSON gathers
 * several results in infos. Each array element is fetched with getString and handed to a fresh
 * Profile's own LoadJSON.
 */
package net.zalvovan.m.community.data.profile;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileList extends IDarMsg {
	public List<Profile> infos = new ArrayList<Profile>();
	
	public ProfileList()
	{
		
	}
	
	@Override
	public String GetMessageName()
	{
		return "ProfileList";
	}

	@Override
	public boolean LoadJSON(String json) {
		boolean success = false;
		
		try {
			// Cleared before parsing, so even a failed call leaves only the items read during this
			// call.
			infos.clear();
			
    		JSONObject obj = null;
    		obj = new JSONObject(json);
    		
    		if(obj.has("profiles"))
    		{
    			JSONArray jsonarray;
    			jsonarray = null;
    		
    			// A missing or null "profiles" key is not an error: the list stays empty and true
    			// is returned.
    			if(!obj.isNull("profiles"))
    		    {
    				jsonarray = obj.getJSONArray("profiles");
    		      
    		    	for(int i = 0; i< jsonarray.length(); i++)
    			    {
    			    	Profile item = new Profile();
    			        // The item's own return value is not checked, so it is added even if its
    			        // parse stopped early.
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
	
	/**
	 * Same parse as LoadJSON but without clearing infos. If a failure occurs partway, the items
	 * already appended stay and false is returned.
	 */
	public boolean addJSON(String json) {
		boolean success = false;
		
		try {
    		JSONObject obj = null;
    		obj = new JSONObject(json);
    		
    		if(obj.has("profiles"))
    		{
    			JSONArray jsonarray;
    			jsonarray = null;
    		
    			if(!obj.isNull("profiles"))
    		    {
    				jsonarray = obj.getJSONArray("profiles");
    		      
    		    	for(int i = 0; i< jsonarray.length(); i++)
    			    {
    			    	Profile item = new Profile();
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
