/*
 * Holds one talk group's summary, read from a JSON object text by LoadJSON. The fields include its
 * sequence numbers, last content, unread count, flags, name and members. The users array is split
 * into two parallel lists of nicknames and cn values. Only senderCn goes through
 * Base62.fromBase62String.
 */
package net.zalvovan.m.community.data.talk;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Group extends IDarMsg {
	public long groupSeq = 0;
	public String senderCn = null;
	public String content = null;
	public String creationDate = null;
	public int noReadCount = 0;
	public String groupPushFlag = "Y";
	public int joinCount = 0;
	/**
	 * Parallel to joinCnList: index i of both lists comes from the same entry of the users array.
	 */
	public List<String> joinNicknames = new ArrayList<String>();
	public List<String> joinCnList = new ArrayList<String>();
	public String groupName = null;
	/**
	 * Keeps "N" when fixedGroupFlag is absent, as groupPushFlag keeps "Y".
	 */
	public String fixedGroupFlag = "N";
	public long talkSeq = 0;
	public String buddyProfileImage = null;
	
	
	@Override
	public String GetMessageName()
	{
		return "Group";
	}

	@Override
	public boolean LoadJSON(String json) {
		// Starts false and becomes true only after every key is handled, so any JSONException
		// makes the call return false.
		boolean success = false;
		
		try {
    		JSONObject obj = null;
    		
    		// Cleared first so that calling LoadJSON again on the same object does not append to
    		// the earlier member lists.
    		joinNicknames.clear();
			joinCnList.clear();
    		
    		obj = new JSONObject(json);
    		
    		if(obj.has("groupSeq"))
    		{
    			groupSeq = obj.getLong("groupSeq");
    		}

    		if(obj.has("senderCn"))
    		{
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
    		
    		if(obj.has("groupPushFlag"))
    		{
    			groupPushFlag = obj.getString("groupPushFlag");
    		}
    		
    		if(obj.has("joinCount"))
    		{
    			joinCount = obj.getInt("joinCount");
    		}
    		
    		// No isNull check here, so a null users value makes getJSONArray throw and the call
    		// return false. Each entry must be an object with both nickname and cn, or the parse
    		// stops at that entry.
    		if(obj.has("users"))
    		{
    			JSONArray jsonarray;
        		
    			jsonarray = obj.getJSONArray("users");
        		for(int i = 0; i< jsonarray.length(); i++)
        		{
        			JSONObject jsonobj = jsonarray.getJSONObject(i);
        			joinNicknames.add(jsonobj.getString("nickname"));
        			// Stored as given, without the Base62.fromBase62String step applied to
        			// senderCn.
        			joinCnList.add(jsonobj.getString("cn"));
        		}
    		
    		}
    		
    		if(obj.has("groupName"))
    		{
    			groupName = obj.getString("groupName");
    		}
    		
    		if(obj.has("fixedGroupFlag"))
    		{
    			fixedGroupFlag = obj.getString("fixedGroupFlag");
    		}
    		
    		if(obj.has("talkSeq"))
    		{
    			talkSeq = obj.getLong("talkSeq");
    		}
    		
    		if(obj.has("buddyProfileImage"))
    		{
    			buddyProfileImage = obj.getString("buddyProfileImage");
    		}
    		
    		success = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
    			
		return success;				
	}
	
}
