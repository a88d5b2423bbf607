/*
 * Keeps a list of Activation objects read from the "activations" array of a JSON object. LoadJSON
 * replaces the list and addJSON appends to it, so a caller can load the first result and add later
 * ones. Each element is taken with getString and parsed by a fresh Activation's LoadJSON.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationList extends IDarMsg {
	public List<Activation> infos = new ArrayList<Activation>();
	
	public ActivationList()
	{
		
	}
	
	@Override
	public String GetMessageName()
	{
		return "ActivationList";
	}

	@Override
	public boolean LoadJSON(String json) {
		boolean success = false;
		
		try {
			// Cleared first, so after any call infos holds only what this call read, even if the
			// call fails midway.
			infos.clear();
			
    		JSONObject obj = null;
    		obj = new JSONObject(json);
    		
    		if(obj.has("activations"))
    		{
    			JSONArray jsonarray;
    			jsonarray = null;
    		
    			// A missing or null "activations" key leaves the list empty and still returns
    			// true.
    			if(!obj.isNull("activations"))
    		    {
    				jsonarray = obj.getJSONArray("activations");
    		      
    		    	for(int i = 0; i< jsonarray.length(); i++)
    			    {
    			    	Activation item = new Activation();
    			        // The item's return value is not checked, so it is added even when its own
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
	 * Parses like LoadJSON but keeps the existing entries. A failure partway leaves the items
	 * already appended in place and returns false.
	 */
	public boolean addJSON(String json) {
		boolean success = false;
		
		try {
    		JSONObject obj = null;
    		obj = new JSONObject(json);
    		
    		if(obj.has("activations"))
    		{
    			JSONArray jsonarray;
    			jsonarray = null;
    		
    			if(!obj.isNull("activations"))
    		    {
    				jsonarray = obj.getJSONArray("activations");
    		      
    		    	for(int i = 0; i< jsonarray.length(); i++)
    			    {
    			    	Activation item = new Activation();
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
