/*
 * Maps each cn to one phone and converts the map to and from JSON of the form
 * {"users":[{"cn":...,"phone":...}]}.
 */
package net.zalvovan.m.platform.storage.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBook {
	private Map<String, String> users = new HashMap<String, String>();

	public void addUser(String cn, String phone) {
		users.put(cn, phone);
	}

	public String getPhone(String cn) {
		return users.get(cn);
	}

	public Set<String> getUserCns() {
		// Returns the map's live key view, so removing from it removes users.
		return users.keySet();
	}

	public String getUsers() {
		String ret = null;
		Iterator<String> itr = users.keySet().iterator();
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		try {
			while (itr.hasNext()) {
				String cn = itr.next();
				String phone = users.get(cn);
				JSONObject item = new JSONObject();
				item.put("cn", cn);
				item.put("phone", phone);
				jsonArray.put(item);
			}
			json.put("users", jsonArray);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached only when building the JSON throws; CacheStorage then removes its stored key.
		return ret;
	}

	public void removeUser(String cn) {
		users.remove(cn);
	}

	public void setUsers(String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONArray data = object.getJSONArray("users");

			// Items are stored one by one, so a malformed item keeps the earlier ones and skips
			// the rest.
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				String cn = item.getString("cn");
				String phone = item.getString("phone");
				users.put(cn, phone);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
