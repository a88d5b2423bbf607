/*
 * Wraps a list of User objects, stored in JSON as an array under the key users.
 */
package net.zalvovan.m.platform.api.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserList implements JSONConvertable {

	private List<User> userList = new ArrayList<User>();
	private static final String USERS = "users";

	/**
	 * Clears first, so each call replaces the list. A missing or JSON-null users key leaves it
	 * empty, while a bad element throws midway and keeps the users read before it.
	 */
	@Override
	public void fromJSONObject(JSONObject json) throws JSONException {
		userList.clear();
		if (!json.isNull(USERS)) {
			JSONArray userJSONArray = json.getJSONArray(USERS);
			for (int i = 0; i < userJSONArray.length(); i++) {
				User user = new User();
				user.fromJSONObject(userJSONArray.getJSONObject(i));
				userList.add(user);
			}
		}
	}

	public List<User> getUserList() {
		return userList;
	}

	public void setUserList(List<User> userList) {
		this.userList = userList;
	}

	/**
	 * Always writes the users key, as an empty array when the list is empty.
	 */
	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (User user : userList) {
			jsonArray.put(user.toJSONObject());
		}
		
		JSONObject json = new JSONObject();
		json.put(USERS, jsonArray);
		return json;
	}

	@Override
	public String toString() {
		return "UserList{userList=" + userList.toString() + "}";
	}
}
