/*
 * Holds a count of new talks for one group, as talkSeq, groupSeq and talkNum, read from a JSON
 * object text. Absent keys keep 0.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class NewTalkNum extends IDarMsg {
	public long talkSeq = 0;
	public long groupSeq = 0;
	public int talkNum = 0;
	
	
	@Override
	public String GetMessageName()
	{
		return "NewTalkNum";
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

    		if(obj.has("groupSeq"))
    		{
    			groupSeq = obj.getLong("groupSeq");
    		}

    		// getInt throws on a non-numeric value, and the call then returns false with any
    		// earlier fields already set.
    		if(obj.has("talkNum"))
    		{
    			talkNum = obj.getInt("talkNum");
    		}

		} catch (JSONException e) {
			success = false;
			e.printStackTrace();
		}
    			
		return success;				
	}
}
