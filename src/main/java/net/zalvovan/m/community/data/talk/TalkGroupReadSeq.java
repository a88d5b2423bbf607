/*
 * Holds how far one member has read in a group, as a Base62-decoded cn and a talkSeq, read from a
 * JSON object text.
 */
package net.zalvovan.m.community.data.talk;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkGroupReadSeq extends IDarMsg {
	public long talkSeq = 0;
	public String cn = null;
	
	@Override
	public String GetMessageName()
	{
		return "TalkGroupReadSeq";
	}
	
	@Override
	public boolean LoadJSON(String json) {
		boolean success = true;
		
		try {
    		JSONObject obj = null;
    		
    		obj = new JSONObject(json);
    		
    		if(obj.has("cn"))
    		{
    			// optString is used only after has confirms the key is present, then the value is
    			// decoded with Base62.fromBase62String.
    			cn = Base62.fromBase62String(obj.optString("cn"));
    		}
    		
    		// Assigned on every call: a missing or non-numeric talkSeq gives 0 rather than keeping
    		// the old value.
    		talkSeq = obj.optLong("talkSeq", 0);
    		
		} catch (JSONException e) {
			success = false;
			e.printStackTrace();
		}
    			
		return success;				
	}
	

}
