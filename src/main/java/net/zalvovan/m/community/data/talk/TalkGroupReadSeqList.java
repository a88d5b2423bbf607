/*
 * Keeps a list of TalkGroupReadSeq objects read from the "talkGroupAccounts" array of a JSON
 * object. Each element is fetched with getString and parsed by a fresh TalkGroupReadSeq. Each
 * LoadJSON call replaces the list.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkGroupReadSeqList extends IDarMsg {
	public List<TalkGroupReadSeq> infos = new ArrayList<TalkGroupReadSeq>();
	
	public TalkGroupReadSeqList()
	{
		
	}
	
	@Override
	public String GetMessageName()
	{
		return "TalkGroupReadSeqList";
	}

	@Override
	public boolean LoadJSON(String json) {
		boolean success = false;
		
		try {
			// Cleared first, so the list never mixes entries from an earlier call with this one.
			infos.clear();
			
    		JSONObject obj = null;
    		obj = new JSONObject(json);
    		
    		if(obj.has("talkGroupAccounts"))
    		{
    			JSONArray jsonarray;
    			jsonarray = null;
    		
    			// A missing or null "talkGroupAccounts" key leaves the list empty and still
    			// returns true.
    			if(!obj.isNull("talkGroupAccounts"))
    		    {
    				jsonarray = obj.getJSONArray("talkGroupAccounts");

    		    	for(int i = 0; i< jsonarray.length(); i++)
    			    {
    			    	TalkGroupReadSeq item = new TalkGroupReadSeq();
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
