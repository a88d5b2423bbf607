/*
 * Keeps one JSON array string per service in a single process-wide SharedPreferences file, parses
 * it into a key/value map and hashes it into a checksum. Every load and save first calls
 * createPreference, so the static handle is opened once and reused. The SettingConfig service name
 * is the preference key. loadGMC2 and loadChecksum read the same stored string, so the checksum
 * describes the table that loadGMC2 parses.
 */
package net.zalvovan.m.gmc2;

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

public class DataManager 
{
	
	final static public String SETTING_FILENAME = "Preference";
	private static SharedPreferences preference = null;
	
	/**
	 * Opens the file in private mode (0) only on the first call. Later calls ignore their context
	 * and reuse the cached handle.
	 */
	public static void createPreference(Context context)
	{
		if( null == preference )
			preference = context.getSharedPreferences(SETTING_FILENAME, 0);
	}
	
	/**
	 * When nothing is stored, the empty string plus the suffix is hashed, so an unset service
	 * still gets a fixed checksum.
	 */
	public static String loadChecksum(SettingConfig config, Context context)
	{
		String checkSum = null;
		
		checkSum = makeChecksum(loadGMC2JSONString(config, context));
		
		return checkSum;
	}
	
	/**
	 * Entries with a missing or empty "key" are skipped, and a later duplicate key overwrites an
	 * earlier one. Malformed JSON, including the "" default, stops the loop and returns what was
	 * collected so far. Example: [{"key":"a","value":"1"},{"value":"2"}] gives {a=1}.
	 */
	public static Map<String, String> loadGMC2(SettingConfig config, Context context)
	{
		createPreference(context);
		Map<String, String> runningTable = new HashMap<String, String>();
		
		String jsonStr = loadGMC2JSONString(config, context);
		
		try
		{
			JSONArray jArray = new JSONArray(jsonStr);
			for( int i=0; i<jArray.length(); i++ )
			{
				JSONObject jObj = jArray.getJSONObject(i);
				String key = "", value = "";
				
				key = jObj.optString("key", "");
				if( key.length() != 0 )
				{
					value = jObj.optString("value", "");
					runningTable.put(key, value);
				}
			}
		}
		catch( JSONException e )
		{
			
		}
		
		return runningTable;
	}
	
	public static String loadGMC2JSONString(SettingConfig config, Context context)
	{
		createPreference(context);
		return preference.getString(config.service, "");
	}
	
	public static void saveGMC2(SettingConfig config, Context context, String jsonStr)
	{
		createPreference(context);
		String serviceKey = config.service;
		
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(serviceKey, jsonStr);
		// commit() writes synchronously, so the value is stored before this method returns.
		editor.commit();
	}
	
	/**
	 * Appends a fixed suffix, then takes SHA-256 of the UTF-8 bytes, giving 64 lowercase hex
	 * characters. Returns null if the digest or the encoding is unavailable.
	 */
	public static String makeChecksum(String cs)
	{
		String rNumber = null;
		byte[] hashBytes;
		String hashString;
		
		hashString = cs+"CheckSumGenerate";
		
		try
		{
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			hashBytes = digest.digest(hashString.getBytes("UTF-8"));
			StringBuffer hashResult = new StringBuffer();
			
			// two lowercase hex digits per byte
			for( int i=0; i<hashBytes.length; i++ )
			{
				// Adding 0x100 always yields three hex digits, so substring(1) keeps a leading
				// zero. For example, byte 0x0a becomes 0x10a, then "10a", then "0a".
				hashResult.append(Integer.toString((hashBytes[i] & 0xff) + 0x100, 16).substring(1));
			}
			
			rNumber = hashResult.toString();
		}
		catch( NoSuchAlgorithmException e )
		{
			e.printStackTrace();
		}
		catch( UnsupportedEncodingException e )
		{
			e.printStackTrace();
		}
		
		return rNumber;
	}
}
