/*
 * Caches a product list per SharedPreferences file name as one JSON string under the "skulist"
 * key, together with the list's version and the time it was saved. saveSkuList writes that string
 * and records the version and timestamp in the in-memory verinfos map. loadInformation parses only
 * those two values back into the map, and loadSkuList rebuilds IAPSku objects from the "list"
 * array. getVersion and getTimestamp read only the map, so for a name with no save or
 * loadInformation in this process they return null and 0 from a blank entry. Both maps are static
 * and shared by all callers.
 */
package net.zalvovan.m.billing.raven.sku;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.zalvovan.m.billing.raven.refer.IAPSku;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager {

	public static final String TIMESTAMP = "timestamp";
	public static final String VERSION = "version";
	public static final String LIST = "list";
	public static final String SKULIST = "skulist";

	public static final String TAG = "CacheManager";

	/**
	 * One handle per preference name is kept for the life of the process, so getSharedPreferences
	 * runs once per name; mode 0 is Context.MODE_PRIVATE.
	 */
	public static final HashMap<String, SharedPreferences> preferences = new HashMap<String, SharedPreferences>();
	/**
	 * Version and timestamp per preference name, held only in memory; it is filled by setVerInfo,
	 * or with a blank entry by getVerInfo.
	 */
	public static final HashMap<String, VerInfo> verinfos = new HashMap<String, VerInfo>();

	public static SharedPreferences createPreference(Context context, String preferenceName) {
		SharedPreferences pref;
		if (preferences.containsKey(preferenceName)) {
			pref = preferences.get(preferenceName);
		} else {
			pref = context.getSharedPreferences(preferenceName, 0);
			preferences.put(preferenceName, pref);
		}

		return pref;
	}

	public static long getTimestamp(String prefName) {
		return getVerInfo(prefName).timestamp;
	}
	
	/**
	 * An unknown name gets a blank VerInfo (version null, timestamp 0) that is stored in the map,
	 * so later lookups of that name return the same object.
	 */
	private static VerInfo getVerInfo(String prefName) {
		VerInfo ver;
		if (verinfos.containsKey(prefName)) {
			ver = verinfos.get(prefName);
		} else {
			// VerInfo is an inner, non-static class, so a throwaway CacheManager instance is
			// needed as its enclosing object.
			CacheManager cm = new CacheManager();
			ver = cm.new VerInfo();
			verinfos.put(prefName, ver);
		}
		return ver;
	}

	public static String getVersion(String prefName) {
		return getVerInfo(prefName).version;
	}

	/**
	 * Only checks that the stored string is non-empty and does not parse it, so loadSkuList can
	 * still return null after this returns true.
	 */
	public static boolean isSkuList(Context context, String prefName) {
		SharedPreferences pref = createPreference(context, prefName);

		String skuListData = pref.getString(SKULIST, "");
		if (skuListData.length() == 0) {
			return false;
		}

		return true;
	}

	public static boolean loadInformation(Context context, String prefName) {
		SharedPreferences pref = createPreference(context, prefName);

		String skuListData = pref.getString(SKULIST, "");
		if (skuListData.length() == 0) {
			return false;
		}

		try {
			JSONObject json = new JSONObject(skuListData);
			
			// getString and getLong throw if either key is missing; the map is then left as it was
			// and false is returned.
			String version = json.getString(VERSION);
			long timestamp = json.getLong(TIMESTAMP);
			
			setVerInfo(prefName, version, timestamp);
		} catch (JSONException e) {
			return false;
		}

		return true;
	}

	public static List<IAPSku> loadSkuList(Context context, String prefName) {
		SharedPreferences pref = createPreference(context, prefName);

		String skuListData = pref.getString(SKULIST, "");
		if (skuListData.length() == 0) {
			return null;
		}

		List<IAPSku> list = null;

		try {
			JSONObject json = new JSONObject(skuListData);
			List<IAPSku> skuList = new ArrayList<IAPSku>();
			JSONArray jsonList = new JSONArray(json.getString(LIST));

			for(int i = 0; i < jsonList.length(); i++) {
				JSONObject jsonProduct =jsonList.getJSONObject(i);
				// optString returns "" for a missing key, so an entry such as {"productId":"a"}
				// still yields a product with productId "a" and the other seven fields empty.
				String productId = jsonProduct.optString("productId");
				String marketId = jsonProduct.optString("marketId");
				String amount = jsonProduct.optString("amount");					
				String currencyCd = jsonProduct.optString("currencyCd");					
				String currencySymbol = jsonProduct.optString("currencySymbol");					
				String dispAmount = jsonProduct.optString("dispAmount");					
				String dispName = jsonProduct.optString("dispName");					
				String dispNote = jsonProduct.optString("dispNote");

				IAPSku product = new IAPSku();
				
				product.setProductId(productId);
				product.setMarketId(marketId);
				product.setAmount(amount);
				product.setCurrencyCd(currencyCd);
				product.setCurrencySymbol(currencySymbol);
				product.setDispAmount(dispAmount);
				product.setDispName(dispName);
				product.setDispNote(dispNote);

				skuList.add(product);
			}

			list = skuList;
		} catch (JSONException e) {
			// If any element of the array is not an object, the whole list is discarded and null
			// is returned, never a partial list.
			return null;
		}	
		return list;
	}

	public static void saveSkuList(Context context, String prefName, String version, List<IAPSku> skuList) {

		if(context == null || skuList == null) {
			return;
		}
		
		SharedPreferences pref = createPreference(context, prefName);
		// The timestamp is the save time in milliseconds since the epoch.
		Date current = new Date();
		long timestamp = current.getTime();

		JSONObject json = new JSONObject();
		try {
			// The map is updated before the JSON is assembled, so getVersion and getTimestamp
			// report this save as soon as the method runs.
			setVerInfo(prefName, version, timestamp);
			json.put(VERSION, version);
			json.put(TIMESTAMP, timestamp);

			JSONArray jsonList = new JSONArray();

			for(IAPSku sku : skuList) {
				JSONObject jsonProduct =new JSONObject();
				jsonProduct.put("productId", sku.getProductId());
				jsonProduct.put("marketId", sku.getMarketId());
				jsonProduct.put("amount", sku.getAmount());
				jsonProduct.put("currencyCd", sku.getCurrencyCd());
				jsonProduct.put("currencySymbol", sku.getCurrencySymbol());	
				jsonProduct.put("dispAmount", sku.getDispAmount());	
				jsonProduct.put("dispName", sku.getDispName());	
				jsonProduct.put("dispNote", sku.getDispNote());	

				jsonList.put(jsonProduct);
			}

			json.put(LIST, jsonList);
		} catch(JSONException e) {

		}
		String skuListData = json.toString();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(SKULIST, skuListData);
		// commit writes synchronously and blocks until the value is stored.
		editor.commit();
	}

	private static void setVerInfo(String prefName, String version, long timestamp) {
		if (verinfos.containsKey(prefName)) {
			verinfos.remove(prefName);
		}
		
		CacheManager cm = new CacheManager();
		VerInfo ver = cm.new VerInfo();
		ver.version = version;
		ver.timestamp = timestamp;

		verinfos.put(prefName, ver);
	}
	
	/**
	 * Rewrites the stored list with its stored version to move the timestamp to now.
	 * loadInformation first puts the stored version into the map, so currentVersion is the cached
	 * one. If nothing is stored, skuList is null and saveSkuList returns without writing.
	 */
	public static void updateTimestamp(Context context, String prefName) {
		createPreference(context, prefName);
		loadInformation(context, prefName);
		List<IAPSku> skuList = loadSkuList(context, prefName);
		String currentVersion = getVerInfo(prefName).version;		
		
		saveSkuList(context, prefName, currentVersion, skuList);
	}

	class VerInfo {
		public String version = null;
		public long timestamp = 0;
		public boolean isCached = false;
	}
}
