/*
 * Holds one fixed group's sequence number, name, creation date and join count, read from a JSON
 * object text by LoadJSON. Absent keys keep their current values.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class FixedGroup extends IDarMsg {
	/**
	 * Stays 0 when groupSeq is absent; joinCount likewise stays 0 without its key.
	 */
	public long groupSeq = 0;
	public String groupName = null;
	public String creationDate = null;
	public int joinCount = 0;
	
	
	@Override
	public String GetMessageName()
	{
		return "FixedGroup";
	}

	@Override
	public boolean LoadJSON(String json) {
		boolean success = true;
		
		try {
    		JSONObject obj = null;
    		
    		obj = new JSONObject(json);
    		
    		if(obj.has("groupSeq"))
    		{
    			// getLong here and getInt below throw JSONException on a non-numeric value, which
    			// ends the parse and makes the method return false.
    			groupSeq = obj.getLong("groupSeq");
    		}
    		
    		if(obj.has("groupName"))
    		{
    			groupName = obj.getString("groupName");
    		}
    		
    		if(obj.has("creationDate"))
    		{
    			creationDate = new String(obj.getString("creationDate"));
    		}
    		
    		if(obj.has("joinCount"))
    		{
    			joinCount = obj.getInt("joinCount");
    		}

		} catch (JSONException e) {
			success = false;
			e.printStackTrace();
		}
    			
		return success;				
	}
	
}
