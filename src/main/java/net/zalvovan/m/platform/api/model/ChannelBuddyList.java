/*
 * Holds played and unplayed ChannelBuddy lists and maps them to a JSON object with playedList and
 * unplayedList arrays. fromJSONObject creates or reuses both lists, clears them, then parses each
 * array element into a fresh ChannelBuddy. toJSONObject serialises each element in order and
 * writes both keys even when a list is null. For example, input with only playedList round-trips
 * to output with an empty unplayedList array.
 */
package net.zalvovan.m.platform.api.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelBuddyList implements JSONConvertable {
	private static final String PLAYED_LIST		= "playedList";
	private static final String UNPLAYED_LIST	= "unplayedList";
	
	private List<ChannelBuddy> playedList;
	private List<ChannelBuddy> unplayedList;
	
	@Override
	public void fromJSONObject(JSONObject jsonObj) throws JSONException {
		// Creation happens only when a field is null. A list given through setPlayedList or
		// setUnplayedList is cleared and refilled in place, so anyone sharing that list sees the
		// new contents.
		if (this.playedList == null) {
			this.playedList = new ArrayList<ChannelBuddy>();
		}
		
		if (this.unplayedList == null) {
			this.unplayedList = new ArrayList<ChannelBuddy>();
		}
		
		this.playedList.clear();
		this.unplayedList.clear();
		
		// A missing key and a JSON null both skip the loop and leave that list empty. A non-array
		// value throws JSONException. Elements parsed before a failing one remain in the list.
		if (!jsonObj.isNull(PLAYED_LIST)) {
			JSONArray jsonArray = jsonObj.getJSONArray(PLAYED_LIST);
			
			for (int i=0; i<jsonArray.length(); ++i) {
				ChannelBuddy channelBuddy = new ChannelBuddy();
				channelBuddy.fromJSONObject(jsonArray.getJSONObject(i));
				this.playedList.add(channelBuddy);
			}
		}
		
		if (!jsonObj.isNull(UNPLAYED_LIST)) {
			JSONArray jsonArray = jsonObj.getJSONArray(UNPLAYED_LIST);
			
			for (int i=0; i<jsonArray.length(); ++i) {
				ChannelBuddy channelBuddy = new ChannelBuddy();
				channelBuddy.fromJSONObject(jsonArray.getJSONObject(i));
				this.unplayedList.add(channelBuddy);
			}
		}
	}
	
	/**
	 * Returns the internal list itself, so changes made by callers show up in later toJSONObject
	 * output. It returns null before the first parse or set.
	 */
	public List<ChannelBuddy> getPlayedList() {
		return this.playedList;
	}

	public List<ChannelBuddy> getUnplayedList() {
		return this.unplayedList;
	}
	
	public void setPlayedList(List<ChannelBuddy> playedList) {
		this.playedList = playedList;
	}
	
	public void setUnplayedList(List<ChannelBuddy> unplayedList) {
		this.unplayedList = unplayedList;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONArray playedListJSONArray = new JSONArray();
		
		// A null list is written as an empty array rather than left out, so the output always has
		// both keys.
		if(playedList != null) {
			for (ChannelBuddy channelBuddy : playedList) {
				playedListJSONArray.put(channelBuddy.toJSONObject());
			}
		}
		
		JSONArray unplayedListJSONArray = new JSONArray();
		
		if(unplayedList != null) {
			for (ChannelBuddy channelBuddy : unplayedList) {
				unplayedListJSONArray.put(channelBuddy.toJSONObject());
			}
		}
		
		JSONObject jsonObj = new JSONObject();
		jsonObj.put(PLAYED_LIST, playedListJSONArray);
		jsonObj.put(UNPLAYED_LIST, unplayedListJSONArray);
		
		return jsonObj;
	}
	
	@Override
	public String toString() {
		return "ChannelBuddyList{"
					+ "playedList=" + this.playedList
					+ ", unplayedList=" + this.unplayedList
					+ "}";
	}
}
