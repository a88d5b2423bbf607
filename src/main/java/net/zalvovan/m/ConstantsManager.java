/*
 * Fetches per-service key/value constants from a remote endpoint, keeps them in memory per service
 * and in SharedPreferences, and reports one result per request round. requestConstants seeds the
 * in-memory map from saved data on its first call and counts services already held as done. It
 * calls loadGMC2 for the others; loadGMC2 picks the endpoint through setUrl and sends a checksum
 * of the saved payload. When the reply is unchanged, empty or failed, loadGMC2 falls back to the
 * saved data. The shared counter behind addCount decides which completion fires the callback, and
 * isFailure picks its result code.
 */
package net.zalvovan.m;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import net.zalvovan.m.common.CookieHelper;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.platform.api.Log;
import net.zalvovan.m.platform.api.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ConstantsManager {

	interface ConstantsCallback {
		void onReceive(Result result);
	}

	static final String PARAM_SERVICE   = "serviceCode";
	static final String PARAM_GAMECODE  = "gameCode";
	static final String PARAM_LOCALE    = "localeCode";
	static final String PARAM_ZONE      = "zone";
	static final String PARAM_KEY       = "key";
	static final String PARAM_VERSION   = "version";
	static final String PARAM_RESCODE   = "resCode";
	static final String PARAM_RESULT    = "result";
	static final String PARAM_VALUE     = "value";
	static final String PARAM_CHECKSUM  = "checksum";
	static final String PARAM_GEO_LOCATION = "geoLocation";
	static final String COUNTRY_CODE  = "countryCode";

	static final String SECURITY_SERVICE_NAME = "security";

	private static final String TAG = "net.zalvovan.m.ConstantsManager";
	
	/**
	 * Values of resCode in a reply; a missing resCode reads as FAIL, and parseResult treats FAIL
	 * and COINCIDE alike as no new data.
	 */
	static final int FAIL     = 1;
	static final int COINCIDE = 2;
	static final int SUCCESS  = 0;
	
	/**
	 * Both fields are static and setUrl rewrites them before every request, so every instance uses
	 * the endpoint chosen last.
	 */
	private static String PROTOCOL = "https://"; // Http Type
	private static String  GMC2_URL = "https://mmobileapi.gamesdk.example/v2/commonCs/getKey";

	private Object LOCK_CONSTANTS = new Object();
	private Object LOCK_COUNT = new Object();
	/**
	 * Completions counted in the current round; requestConstants resets it to zero, and it is only
	 * advanced through addCount.
	 */
	private int constantsServiceCount = 0;
	/**
	 * Shared by every service in a round, so one service with neither fresh nor saved data fails
	 * the whole round.
	 */
	boolean isFailure = false;

	/**
	 * Cookie domain for the country code; setUrl replaces it with the manifest value or this
	 * default.
	 */
	private String domain = ".gamesdk.example";
	private boolean isFirstRequest = true;
	
	
	/**
	 * Maps a service name to its constants; putConstants writes under LOCK_CONSTANTS, while
	 * requestConstants writes directly when seeding.
	 */
	private Map<String, Map<String, String>> commonCS = new HashMap<String, Map<String, String>>();
	ConstantsStorage storage = new ConstantsStorage();
	
	/**
	 * Returns the count after incrementing, so exactly one completion sees the value equal to the
	 * round's service count.
	 */
	final int addCount() {
		synchronized (LOCK_COUNT) {
			constantsServiceCount++;
			return constantsServiceCount;
		}
	}
	
	
	/**
	 * A negative serviceCount marks a background refresh that neither counts nor calls back;
	 * isRetry allows one retry on a 502.
	 */
	final void loadGMC2(final Context context, final Map<String,String> services, final String serviceName, final Configuration configuration, final int serviceCount, final ConstantsCallback callback, final boolean isRetry) {
		setUrl(context, serviceName);

		final String saveZone = configuration.getZone();
		final String savedVersion = services.get(serviceName);

		// For service "security", zone "real" and version "1.0" this gives "security.real.1.0",
		// the preference key of that service's stored payload.
		final String savedKey = serviceName + "." + saveZone + "." + savedVersion;
		// Hash of the stored payload text, or of an empty string when nothing is saved; it is sent
		// so the server can answer with COINCIDE.
		String savedChecksum = storage.loadChecksum(savedKey, context);
		HashMap<String, String> values = new HashMap<String, String>();

		values.put(PARAM_SERVICE, serviceName);
		values.put(PARAM_LOCALE, configuration.getLocale());
		values.put(PARAM_VERSION, savedVersion);
		values.put(PARAM_ZONE, configuration.getZone());
		values.put(PARAM_GAMECODE, configuration.getGameCode());
		values.put(PARAM_CHECKSUM, savedChecksum);

		HttpConnector network = new HttpConnector(GMC2_URL, "GET");
		network.executeCatchGeoLocation(context, values, new HttpConnector.HttpCallback() {

			@Override
			public void onReceive(int status, String value) {

				Map<String, String> constants = null;

				// Loaded before branching so both an empty parse and a non-zero status can fall
				// back to it.
				final Map<String, String> savedConstants = storage.loadConstants(savedKey, context);
				
				if (status == 0) {
					constants = parseResult(savedKey, context, value);
					if (constants == null || constants.isEmpty()) {
						if(savedConstants != null && !savedConstants.isEmpty()) {
							constants = savedConstants;
							putConstants(serviceName, constants);
						} else {
							isFailure = true;
						}
					} else {
						putConstants(serviceName, constants);
					}
				} else if(status == 502 && isRetry) {
					Log.e(Session.TAG, "GMC2 error HTTP_STATUS_BAD_GATEWAY : retry");
					loadGMC2(context, services, serviceName, configuration, serviceCount, callback, false);
					return;
				} else {
					if(savedConstants != null && !savedConstants.isEmpty()) {
						constants = savedConstants;
						putConstants(serviceName, constants);
					} else {
						isFailure = true;
					}
				}

				// Short-circuit evaluation means a background refresh never calls addCount. With
				// three services, the completion that makes addCount return 3 fires the callback.
				if (serviceCount >= 0 && serviceCount == addCount()) {
					if( callback != null ) {

						if (isFailure) {
							Result r = new Result("NETMARBLES_SDK",
									65538,
									"Fail to get gmc2 data");
							callback.onReceive(r);
						} else {
							Result r = new Result("NETMARBLES_SDK",
									0,
									"Success");
							callback.onReceive(r);
						}
					}
				}
			}

		});
	}
	
	
	/**
	 * Returns null for a null body, for FAIL, COINCIDE or a missing resCode, for a missing or
	 * empty result array, and on a JSONException; only a non-empty array is persisted.
	 */
	final Map<String, String> parseResult(String tag, Context context, String response){
		
		if(null == response) return null;

		try {
			JSONObject json = new JSONObject(response);
		    int resultcode = json.optInt(PARAM_RESCODE, FAIL);
		    if(FAIL == resultcode || COINCIDE == resultcode ) return null;
		    
		    Map<String, String> result = new HashMap<String, String>();
		    
		    JSONArray arrays = json.optJSONArray(PARAM_RESULT);
			// For {"resCode":0,"result":[{"key":"a","value":"b"}]} this yields
			// [{"key":"a","value":"b"}]. The text is a valid array for loadConstants only when
			// result is the last member.
			final String saveResult = response.substring(response.indexOf("\"result\":") + 9, response.length() - 1);
			
			if(arrays == null || arrays.length() == 0) return null;
			for(int i = 0; i < arrays.length(); i++) {
				final JSONObject object = arrays.getJSONObject(i);
				
				String key = object.optString(PARAM_KEY, "");
				if(key.length() == 0) continue;   // Ignore entries without a key
				
				result.put(key, object.optString(PARAM_VALUE, ""));
				
			}

			// The raw text is stored, keyless entries included; loadConstants skips them the same
			// way.
			storage.saveConstants(tag, context, saveResult);

			// store countryCode to cache and cookie
			String countryCode = json.optString(PARAM_GEO_LOCATION, null);
			if (countryCode != null) {
				storage.saveCountryCode(countryCode, context);
				CookieHelper.setCookie(context, domain, COUNTRY_CODE, countryCode);
			}
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Replaces any earlier map held for the service.
	 */
	final void putConstants(String serviceName, Map<String,String> constants) {
		synchronized (LOCK_CONSTANTS) {
			commonCS.put(serviceName, constants);
		}
	}

	/**
	 * Chooses GMC2_URL and domain from manifest meta-data; without application info or meta-data
	 * it returns early, keeping the values from the previous call.
	 */
	private void setUrl(Context context, String serviceName) {

		ApplicationInfo appInfo = null;
		
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if (null == appInfo) return;

		PROTOCOL = "https://";

		String countryCode = storage.loadCountryCode(context);
		
		// get domain from manifest meta data
		Bundle bundle = appInfo.metaData;
		
		if (null == bundle) return;
		
		// A missing or empty value falls back to the locale check below, which also restores the
		// default domain.
		domain = bundle.getString("net.zalvovan.m.gmc2.domain");

		if (null == domain || domain.length() == 0) {
			// Compares display names in the default locale. A ko_KR device gets equal strings and
			// the m host; an en_US device gets the s host.
			String systemLocale = Locale.getDefault().getDisplayName();
			String koreaLocale = Locale.KOREA.getDisplayName();
			if(systemLocale.equals(koreaLocale)) {
				GMC2_URL = PROTOCOL + "mmobileapi.gamesdk.example/v2/commonCs/getKey";
			} else {
				GMC2_URL = PROTOCOL + "smobileapi.gamesdk.example/v2/commonCs/getKey";
			}
			domain = ".gamesdk.example";
			return;
		}
		
		if (domain.equals(".gamesdk.example")) {
			// The country code exists only after a reply carried geoLocation; before that the time
			// zone decides, for example "Asia/Seoul" contains "Seoul" and selects mmobileapi.
			if (countryCode == null || countryCode.length() == 0) {
				TimeZone timeZone = TimeZone.getDefault();
				String timeZoneID = timeZone.getID();
				if (timeZoneID.contains("Korea") || timeZoneID.contains("korea")
						|| timeZoneID.contains("Seoul") || timeZoneID.contains("seoul")) {
					Log.e("LOCALE", "ko_kr: " + timeZoneID);
					GMC2_URL = PROTOCOL + "mmobileapi" + domain + "/v2/commonCs/getKey";
				} else {
					Log.e("LOCALE", timeZoneID);
					GMC2_URL = PROTOCOL + "smobileapi" + domain + "/v2/commonCs/getKey";
				}
			} else {
				// Case is ignored, so "KR" and "kr" both select mmobileapi.gamesdk.example.
				if (countryCode.equalsIgnoreCase("kr")) {
					GMC2_URL = PROTOCOL + "mmobileapi" + domain + "/v2/commonCs/getKey";
				} else {
					GMC2_URL = PROTOCOL + "smobileapi" + domain + "/v2/commonCs/getKey";
				}
			}
		} else {
			// Any custom domain uses the single mobileapi host.
			GMC2_URL = PROTOCOL + "mobileapi" + domain + "/v2/commonCs/getKey";
		}
	}

	/**
	 * Returns null for a service that has not loaded.
	 */
	Map<String, String> getConstants(String serviceName) {
		return commonCS.get(serviceName);
	}

	String getCountryCode(Context context) {
		return storage.loadCountryCode(context);
	}

	Set<String> getServiceNames() {
		return commonCS.keySet();
	}

	/**
	 * The callback is invoked directly when every service is already held, so it must be non-null
	 * here.
	 */
	void requestConstants(Context context, Configuration configuration, ConstantsCallback callback){
		Map<String,String> services = configuration.getService();
		Set<String> keys = services.keySet();
		int serviceCount = keys.size();
		final String zone = configuration.getZone();
		constantsServiceCount = 0;
		isFailure = false;
		List<String> requestAgainIDs = new ArrayList<String>();

		// Only the first call seeds from storage; later rounds rely on commonCS alone.
		if (isFirstRequest == true) {
			isFirstRequest = false;
			
			for (String serviceName : keys) {
				String savedVersion = services.get(serviceName);
				String savedKey = serviceName + "." + zone + "." + savedVersion;
				Map<String, String> savedConstants = storage.loadConstants(savedKey, context);
				// loadConstants returns an empty map, never null, when nothing is stored or the
				// text cannot be parsed.
				if (savedConstants.size() > 0) {
					commonCS.put(serviceName, savedConstants);
					requestAgainIDs.add(serviceName);
				}
			}
		}

		for (String serviceName : keys) {

			// A held service counts as finished at once, so if all services are held the callback
			// fires synchronously inside this loop.
			if (commonCS.containsKey(serviceName)) {
				if (serviceCount == addCount()) {
					Result r = new Result("NETMARBLES_SDK", 0, "Success");
					callback.onReceive(r);
					if(configuration.getIsLogging()) System.out.println("saved commoncs return : " + serviceName);
				}
				continue;
			}

			loadGMC2(context, services, serviceName, configuration, serviceCount, callback, true);
		}

		// Seeded services are refreshed with -1 and no callback, updating commonCS and storage
		// without touching the round's counter.
		if( requestAgainIDs.size() > 0 ) {
			for(String service : requestAgainIDs) {
				loadGMC2(context, services, service, configuration, -1, null, true);
			}
		}
	}
	
	
	/**
	 * Stores payloads under their savedKey strings and the country code under countryCode in the
	 * "Preference" file, opened on first use.
	 */
	class ConstantsStorage {
		private SharedPreferences preference;
		public static final String SETTING_FILENAME = "Preference";
		
		/**
		 * Mode 0 is MODE_PRIVATE; the first context that opens the file keeps it, and later
		 * contexts are ignored.
		 */
		private void createPreference(Context context) {
			if(preference == null) {
				preference = context.getSharedPreferences(SETTING_FILENAME, 0);
			}
		}
		
		private String loadConstantsJSONString(String key, Context context) {
			createPreference(context);
			return preference.getString(key, "");
		}
		
		/**
		 * Lowercase hex SHA-256 of the value plus a fixed suffix. Adding 0x100 pads each byte to
		 * two digits, for example 0x0a gives "10a" and then "0a". Returns null if the hash or
		 * encoding is unavailable.
		 */
		private String makeChecksum(String value) {
			String checksum = null;
			String str = value + "CheckSumGenerate";
			try {
				MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
				byte[] digestedValue = messageDigest.digest(str.getBytes("UTF-8"));
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < digestedValue.length; i++) {
					sb.append(Integer.toString((digestedValue[i] & 0xff) + 0x100, 16).substring(1));
				}
				checksum = sb.toString();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return checksum;
		}
		
		String loadChecksum(String key, Context context) {
			return makeChecksum(loadConstantsJSONString(key, context));
		}
		
		Map<String, String> loadConstants(String key, Context context) {
			createPreference(context);
			Map<String, String> constants = new HashMap<String, String>();
			String saveData = loadConstantsJSONString(key, context);

			try {
				JSONArray arrays = new JSONArray(saveData);
				for(int i = 0; i < arrays.length(); i++) {
					JSONObject object = arrays.getJSONObject(i);
					
					String name = object.optString(PARAM_KEY, "");
					if(name.length() == 0) continue;   // Ignore entries without a key
					
					constants.put(name, object.optString(PARAM_VALUE, ""));
				}
			} catch (JSONException e) {
			}
			return constants;
		} 
		
		void saveConstants(String key, Context context, String saveResult) {
			createPreference(context);
			SharedPreferences.Editor editor = preference.edit();
			editor.putString(key, saveResult);
			// commit writes synchronously, so the payload is on disk before parseResult returns.
			editor.commit();
		}
		
		String loadCountryCode(Context context) {
			createPreference(context);
			// Null until a reply has carried geoLocation.
			return preference.getString(COUNTRY_CODE, null);
		}
		
		void saveCountryCode(String countryCode, Context context) {
			createPreference(context);
			SharedPreferences.Editor editor = preference.edit();
			editor.putString(COUNTRY_CODE, countryCode);
			editor.commit();
		}
	}
}
