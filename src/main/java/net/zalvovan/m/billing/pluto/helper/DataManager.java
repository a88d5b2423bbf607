/*
 * Keeps pending payment query records for each app key in a private SharedPreferences file, as one
 * JSON array of objects with appid, tid, pid, data and expire fields. Every public method first
 * binds the shared static preferences handle through createPreference, reads the whole array with
 * loadTransactions, edits the in-memory list of JSON strings, and writes the whole array back with
 * saveTransactions. Records are matched by appid, ignoring case. saveTransaction clears out
 * earlier records for a key before appending, isTransactions deletes a stale record it finds, and
 * getTransactions hands back a record and removes it.
 */
package net.zalvovan.m.billing.pluto.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {

	private static final String TAG = DataManager.class.getSimpleName();

	/**
	 * Static handle shared by all calls; it is bound once, from the first context passed to
	 * createPreference.
	 */
	private static SharedPreferences preference;
	public final static String SETTING_FILENAME = "NMPayQueryData";
	public final static String TRANSACTIONS = "query";

	/**
	 * Only the first call creates the handle; later contexts are ignored.
	 */
	public static void createPreference(Context context) {
		if (preference == null) {
			preference = context.getSharedPreferences(SETTING_FILENAME,
					Context.MODE_PRIVATE);
		}
	}

	/**
	 * Returns the first record whose appid matches appKey, removing it from storage, so a second
	 * call for the same key returns the next match or null.
	 */
	public static String getTransactions(Context context, String appKey) {
		String result = null;

		if (context == null) {
			return result;
		}

		createPreference(context);
		List<String> list = loadTransactions(context);
		if (list == null || list.size() == 0) {
			return result;
		}

		try {
			Iterator<String> iterator = list.iterator();
			while(iterator.hasNext()) {
				String json = iterator.next();

				// A stored string that is not an object, or has no appid, throws JSONException;
				// that ends the scan, and the result stays null.
				if (!appKey.equalsIgnoreCase(new JSONObject(json)
						.getString("appid"))) {
					continue;
				}
				result = new JSONObject(json).toString();
				// Breaking right after the removal keeps the iterator from being advanced over a
				// modified list, which would throw ConcurrentModificationException.
				list.remove(json);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The list is written back even when nothing matched.
		saveTransactions(context, list);

		return result;
	}

	/**
	 * Only the first record with a matching appid is examined. If its expire time has passed, that
	 * record is deleted and false is returned.
	 */
	public static boolean isTransactions(Context context, String appKey) {
		boolean result = false;

		if (context == null) {
			return result;
		}

		createPreference(context);
		List<String> list = loadTransactions(context);
		if (list == null || list.size() == 0) {
			return result;
		}

		try {
			Iterator<String> iterator = list.iterator();
			while(iterator.hasNext()) {
				String json = iterator.next();
				JSONObject query = new JSONObject(json);
				String appid = query.getString("appid");
				long expire = query.getLong("expire");

				if (!appKey.equalsIgnoreCase(appid)) {
					continue;
				}
				// For example, a record saved with expire = 5 minutes is reported after 4 minutes
				// but deleted after 6 minutes.
				if (System.currentTimeMillis() > expire) {
					List<String> removeList = new ArrayList<String>();
					removeList.add(query.toString());
					removeTransactions(context, removeList);
				} else {
					result = true;
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns null, not an empty list, both when nothing is stored and when the stored text is not
	 * a JSON array of objects.
	 */
	public static List<String> loadTransactions(Context context) {
		List<String> result = null;

		createPreference(context);
		String json = preference.getString(TRANSACTIONS, "");
		if (json.length() == 0) {
			return result;
		}

		try {
			result = new ArrayList<String>();
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject query = array.getJSONObject(i);
				result.add(query.toString());
			}
		} catch (JSONException e) {
			// A malformed store reads as null, so the next save overwrites it with a new array.
			result = null;
		}

		return result;
	}

	/**
	 * Each entry in list removes at most one stored record, the first one with the same appid.
	 */
	public static void removeTransactions(Context context, List<String> list) {
		if (context == null) {
			return;
		}

		createPreference(context);
		List<String> origin = loadTransactions(context);
		if (origin == null || origin.size() == 0) {
			return;
		}

		Iterator<String> selected = list.iterator();
		while (selected.hasNext()) {
			String json = selected.next();

			try {
				String appid = new JSONObject(json).getString("appid");
				Iterator<String> targetSelected = origin.iterator();
				while (targetSelected.hasNext()) {
					String jsonTarget = targetSelected.next();

					if (appid.equalsIgnoreCase(new JSONObject(jsonTarget)
							.getString("appid"))) {
						origin.remove(jsonTarget);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		saveTransactions(context, origin);
	}

	/**
	 * The expire argument is in minutes and is stored as an absolute time in epoch milliseconds.
	 */
	public static void saveTransaction(Context context, String appKey,
			long idx, String paymentId, String signature, int expire) {
		if (context == null) {
			return;
		}

		createPreference(context);
		// Each getTransactions call removes one record for appKey, so looping until null clears
		// them before the new record is added.
		while (getTransactions(context, appKey) != null) {
		}

		List<String> list = loadTransactions(context);
		if (list == null) {
			list = new ArrayList<String>();
		}

		try {
			JSONObject query = new JSONObject();
			query.put("appid", appKey);
			query.put("tid", idx);
			query.put("pid", paymentId);
			query.put("data", signature);
			// For example, expire = 5 gives the current time plus 300000 ms.
			query.put("expire", System.currentTimeMillis() + 60000L * expire);
			list.add(query.toString());
			saveTransactions(context, list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void saveTransactions(Context context, List<String> list) {
		if (context == null || list == null) {
			return;
		}

		createPreference(context);
		JSONArray array = new JSONArray();
		Iterator<String> selected = list.iterator();
		while (selected.hasNext()) {
			String json = selected.next();
			try {
				// Entries that fail to parse are dropped from the saved array without notice.
				array.put(new JSONObject(json));
			} catch (JSONException e) {
			}
		}

		String result = array.toString();

		SharedPreferences.Editor editor = preference.edit();
		editor.putString(TRANSACTIONS, result);
		// commit writes synchronously, so the next loadTransactions sees the new array.
		editor.commit();
	}
}
