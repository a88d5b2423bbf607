/*
 * Holds two Buddy lists, played and unplayed, and converts them to and from a JSON object with
 * playedList and unplayedList arrays. fromJSONObject reuses or creates both lists, clears them and
 * refills them by parsing each array element into a new Buddy. toJSONObject always writes both
 * arrays, leaving one empty when its list is null.
 */
package net.zalvovan.m.platform.api.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyList implements JSONConvertable {
	private static final String PLAYED_LIST		= "playedList";
	private static final String UNPLAYED_LIST	= "unplayedList";
	
	private List<Buddy> playedList;
	private List<Buddy> unplayedList;
	
	@Override
	public void fromJSONObject(JSONObject jsonObj) throws JSONException {
		// An existing list, including one passed in through a setter, is reused and cleared here.
		// A caller still holding that list therefore sees it emptied and refilled.
		if (this.playedList == null) {
			this.playedList = new ArrayList<Buddy>();
		}
		
		if (this.unplayedList == null) {
			this.unplayedList = new ArrayList<Buddy>();
		}
		
		this.playedList.clear();
		this.unplayedList.clear();
		
		// isNull is true both for a missing key and for a JSON null, and either case leaves the
		// list empty. A value that is not an array makes getJSONArray throw. A bad element stops
		// the loop partway, keeping the Buddy objects added before it.
		if (!jsonObj.isNull(PLAYED_LIST)) {
			JSONArray jsonArray = jsonObj.getJSONArray(PLAYED_LIST);
			
			for (int i=0; i<jsonArray.length(); ++i) {
				Buddy buddy = new Buddy();
				buddy.fromJSONObject(jsonArray.getJSONObject(i));
				this.playedList.add(buddy);
			}
		}
		
		if (!jsonObj.isNull(UNPLAYED_LIST)) {
			JSONArray jsonArray = jsonObj.getJSONArray(UNPLAYED_LIST);
			
			for (int i=0; i<jsonArray.length(); ++i) {
                Buddy buddy = new Buddy();
                buddy.fromJSONObject(jsonArray.getJSONObject(i));
                this.unplayedList.add(buddy);
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy. It stays null until fromJSONObject or the setter runs.
	 */
	public List<Buddy> getPlayedList() {
		return this.playedList;
	}

	public List<Buddy> getUnplayedList() {
		return this.unplayedList;
	}
	
	public void setPlayedList(List<Buddy> playedList) {
        this.playedList = playedList;
	}
	
	public void setUnplayedList(List<Buddy> unplayedList) {
        this.unplayedList = unplayedList;
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONArray played = new JSONArray();
		
		if (this.playedList != null) {
			for (Buddy buddy : this.playedList) {
				played.put(buddy.toJSONObject());
			}
		}
		
		JSONArray unplayed = new JSONArray();
		
		if (this.unplayedList != null) {
			for (Buddy buddy : this.unplayedList) {
				unplayed.put(buddy.toJSONObject());
			}
		}
		
		JSONObject jsonObj = new JSONObject();
		// These literal keys match PLAYED_LIST and UNPLAYED_LIST, so fromJSONObject can read the
		// output back.
		jsonObj.put("playedList", played);
		jsonObj.put("unplayedList", unplayed);
		
		return jsonObj;
	}
	
	@Override
	public String toString() {
		return "BuddyList{"
					+ "playedList=" + this.playedList
					+ ", unplayedList=" + this.unplayedList
					+ "}";
	}
}
