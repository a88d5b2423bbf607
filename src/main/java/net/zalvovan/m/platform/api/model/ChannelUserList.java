/*
 * Wraps a list of ChannelUser objects carried under the JSON key users. fromJSONObject creates or
 * reuses the list, clears it and adds one parsed ChannelUser per array element. toJSONObject
 * always writes the users key, using an empty array when the list is null.
 */
package net.zalvovan.m.platform.api.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUserList implements JSONConvertable {
	private static final String USERS = "users";
	
	private List<ChannelUser> channelUserList;
	
	@Override
	public void fromJSONObject(JSONObject jsonObj) throws JSONException {
		// A list supplied through setChannelUserList is reused, so clearing it also empties the
		// caller's reference.
		if (this.channelUserList == null) {
			this.channelUserList = new ArrayList<ChannelUser>();
		}
		
		this.channelUserList.clear();
		
		// A missing or JSON-null users key leaves the list empty. A bad element throws partway
		// through, and the users parsed before it stay in the list.
		if (!jsonObj.isNull(USERS)) {
			JSONArray jsonArray = jsonObj.getJSONArray(USERS);
			
			for (int i=0; i<jsonArray.length(); ++i) {
				ChannelUser channelUser = new ChannelUser();
				channelUser.fromJSONObject(jsonArray.getJSONObject(i));
				this.channelUserList.add(channelUser);
			}
		}
	}
	
	/**
	 * Returns the internal list itself, which is null before the first parse or set.
	 */
	public List<ChannelUser> getChannelUserList() {
		return this.channelUserList;
	}
	
	public void setChannelUserList(List<ChannelUser> channelUserList) {
        this.channelUserList = channelUserList;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONArray channelUserListJSONArray = new JSONArray();
		
		// A null list becomes an empty users array, so the output always contains the key.
		if (this.channelUserList != null) {
			for (ChannelUser channelBuddy : this.channelUserList) {
				channelUserListJSONArray.put(channelBuddy.toJSONObject());
			}
		}
		
		JSONObject jsonObj = new JSONObject();
		jsonObj.put(USERS, channelUserListJSONArray);
		
		return jsonObj;
	}
	
	@Override
	public String toString() {
		return "ChannelUserList{"
					+ "channelUserList=" + this.channelUserList
					+ "}";
	}
}
