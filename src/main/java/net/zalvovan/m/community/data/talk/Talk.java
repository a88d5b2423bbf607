/*
 * Holds one talk message and offers two readers for two JSON shapes. LoadJSON reads talkSeq and a
 * Base62-decoded senderCn. LoadJSONNotification reads the same fields from lastTalkNo and owner.
 * Both copy content, creationDate, noReadCount and contentType, and both leave absent keys at
 * their current values.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class Talk extends IDarMsg {
	public long talkSeq = 0;
	public String senderCn = null;
	public String content = null;
	public String creationDate = null;
	public int noReadCount = 0;
	public String contentType = null;
	
	@Override
	public String GetMessageName()
	{
		return "Talk";
	}
	
	@Override
	public boolean LoadJSON(String json) {
		boolean success = true;
		
		try {
    		JSONObject obj = null;
    		
    		obj = new JSONObject(json);

    		if(obj.has("talkSeq"))
    		{
    			talkSeq = obj.getLong("talkSeq");
    		}
    		
    		if(obj.has("senderCn"))
    		{
    			// Decoded with Base62.fromBase62String; the notification reader stores owner
    			// without this step.
    			senderCn = Base62.fromBase62String(obj.getString("senderCn"));
    		}
    		
    		if(obj.has("content"))
    		{
    			content = new String(obj.getString("content"));
    		}
    		
    		
    		if(obj.has("creationDate"))
    		{
    			creationDate = new String(obj.getString("creationDate"));
    		}
    		
    		if(obj.has("noReadCount"))
    		{
    			noReadCount = obj.getInt("noReadCount");
    		}

    		if(obj.has("contentType"))
    		{
    			contentType = new String(obj.getString("contentType"));
    		}
    		

		} catch (JSONException e) {
			// Fields read before the failing key keep their new values; only the return value
			// signals the failure.
			success = false;
			e.printStackTrace();
		}
    			
		return success;				
	}
	
	/**
	 * Reads the notification form, where lastTalkNo fills talkSeq and owner fills senderCn as a
	 * raw string. Returns false only on JSONException.
	 */
	public boolean LoadJSONNotification(String json)
	{
		boolean success = true;
		
		try {
    		JSONObject obj = null;
    		obj = new JSONObject(json);

    		if(obj.has("lastTalkNo"))
    		{
    			talkSeq = obj.getLong("lastTalkNo");
    		}
    		
    		if(obj.has("owner"))
    		{
    			senderCn = obj.getString("owner");
    		}
    		
    		if(obj.has("content"))
    		{
    			content = new String(obj.getString("content"));
    		}
    		
    		
    		if(obj.has("creationDate"))
    		{
    			creationDate = new String(obj.getString("creationDate"));
    		}
    		
    		if(obj.has("noReadCount"))
    		{
    			noReadCount = obj.getInt("noReadCount");
    		}

    		if(obj.has("contentType"))
    		{
    			contentType = new String(obj.getString("contentType"));
    		}
		} catch (JSONException e) {
			success = false;
			e.printStackTrace();
		}
    			
		return success;				
	}
	
}
