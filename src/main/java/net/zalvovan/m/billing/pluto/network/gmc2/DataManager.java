/*
 * Stores and reads one response string per service in a single SharedPreferences file keyed by
 * SettingConfig.service, parses it into a key-value map and derives a SHA-256 checksum of it. The
 * preference handle is a static created on first use and kept for all later calls, whichever
 * Context they pass.
 */
package net.zalvovan.m.billing.pluto.network.gmc2;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
	public static final String SETTING_FILENAME = "Preference";
	private static SharedPreferences mPreference;
	
	public static void createPreference(Context context){
		if(mPreference == null)
		mPreference = context.getSharedPreferences(SETTING_FILENAME,0);
	}
	
	public static String loadChecksum(SettingConfig config,Context context){
		String gmc2 = loadGMC2JSONString(config, context);
		String Checksum="";
		Checksum = makeChecksum(gmc2);
		return Checksum;
	}

	/**
	 * Expects a JSON array of objects with "key" and "value"; entries with an empty or missing key
	 * are skipped and a repeated key keeps its last value. Unparsable text, including the empty
	 * default, stops parsing and returns what was read so far, so the map is never null.
	 */
	public static Map<String,String> loadGMC2(SettingConfig config,Context context){
		createPreference(context);
		Map<String,String> map = new HashMap<String, String>();
		String key;
		String value;
		String gmcResult = loadGMC2JSONString(config, context);	
		try {
			JSONArray jsonConsts = new JSONArray(gmcResult);
			for (int i = 0; i < jsonConsts.length(); i++) {
				JSONObject jo = jsonConsts.getJSONObject(i);
				key = jo.optString("key", "");

				if (key.length() == 0) {
					continue;
				}

				value = jo.optString("value", "");
				map.put(key, value);
			}
		} catch (JSONException e) {
		}
		return map;
	}
	public static String loadGMC2JSONString(SettingConfig config,Context context){
		String key = config.service;
		 String gmcResult;
		 createPreference(context);
		gmcResult = mPreference.getString(key, "");
		return gmcResult;
	}

	/**
	 * Hashes msg plus a fixed suffix, then hex-encodes each byte: adding 0x100 and dropping the
	 * first digit keeps leading zeros, e.g. 0x0a gives "10a" then "0a", for 64 lowercase
	 * characters; returns null if SHA-256 or UTF-8 is unavailable.
	 */
	public static String makeChecksum(String msg) {
		String makeCheckSum = null;
		MessageDigest md = null;
		msg += "CheckSumGenerate";
		try {
			md = MessageDigest.getInstance("SHA-256");
			md.reset();
			byte[] buffer = msg.getBytes("UTF-8");
			md.update(buffer);
			byte[] digest = md.digest();

			StringBuffer hexStr = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				hexStr.append(Integer
						.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
			}
			makeCheckSum = hexStr.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return makeCheckSum;
	}
	public static void saveGMC2(SettingConfig config,Context context,String gmcResult){
		createPreference(context);
		String key = config.service;
		SharedPreferences.Editor editor = mPreference.edit();
	     editor.putString(key, gmcResult);
	     editor.commit();
	}

}
