package net.zalvovan.m.platform.api.model.base;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONConvertable {
	public void fromJSONObject(JSONObject json) throws JSONException;

	public JSONObject toJSONObject() throws JSONException;
}
