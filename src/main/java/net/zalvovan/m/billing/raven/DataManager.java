/*
 * Persists pending purchases as one JSON array string in app-private SharedPreferences. Every save
 * or removal loads the whole stored list, changes it in memory and writes the whole list back. The
 * preferences handle is created lazily and shared across all calls, so any public method can be
 * called first.
 */
package net.zalvovan.m.billing.raven;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.impl.PurchaseImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
	public static final String SETTING_FILENAME = "Preference";
	public static final String TRANSACTIONS = "transactions";
	/**
	 * Created from the first Context passed in and reused afterwards, so later contexts do not
	 * change which preferences are used.
	 */
	private static SharedPreferences preference;
	
	public static void createPreference(Context context) {
		if (preference == null)
			preference = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);		
	}
	
	/**
	 * Returns null rather than an empty list both when nothing is stored and when parsing fails,
	 * so callers must check for null.
	 */
	public static List<Purchase> loadTransactions(Context context) {		
		List<Purchase> transactions = null;
		createPreference(context);	
		
		String jsonData = preference.getString(TRANSACTIONS, "");
		if (jsonData.length() != 0) {
			try {
				transactions = new ArrayList<Purchase>();
				JSONArray ja = new JSONArray(jsonData);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					transactions.add(new PurchaseImpl(jo));
				}
			} catch (JSONException e) {
				transactions = null;
			}
		}
		return transactions;
	}
				
	public static void removeTransactions(Context context, List<Purchase> subtractionList) {
		if (context == null)
			return;

		createPreference(context);	
		List<Purchase> transactions = loadTransactions(context);
		if (transactions == null || transactions.size() == 0)
			return;

		// Each requested purchase removes at most one stored entry with the same transaction id.
		// Duplicates therefore need one request per copy.
		for (Purchase subtractionIAP : subtractionList) {
			long subtractionTID = subtractionIAP.getTransactionId();
			for (Purchase transactionIAP: transactions) {
				if (transactionIAP.getTransactionId() == subtractionTID) {
					transactions.remove(transactionIAP);
					// Leaving the loop right after remove avoids advancing the for-each iterator
					// over a list it just changed, which would throw
					// ConcurrentModificationException.
					break;
				}
			}
		}
		
		saveTransactions(context, transactions);		
	}
	
	public static void saveTransaction(Context context, Purchase transaction) {
		if (context == null)
			return ;

		createPreference(context);

		List<Purchase> transactions = loadTransactions(context);
		if (transactions == null)
			transactions = new ArrayList<Purchase>();
		// Appends without checking for an existing entry with the same transaction id, so repeated
		// saves store duplicates.
		transactions.add(transaction);

		saveTransactions(context, transactions);
	}
	
	public static void saveTransactions(Context context, List<Purchase> transactions) {
		if (context == null || transactions == null)
			return ;
		
		createPreference(context);

		JSONArray ja = new JSONArray();
		for (Purchase transaction : transactions) {
			try {
				// An entry that fails to serialize is skipped, so the saved array can be shorter
				// than the list passed in.
				ja.put(PurchaseImpl.getJSONObject(transaction));
			} catch (JSONException e) {
			}
		}
		String jsonData = ja.toString();

		SharedPreferences.Editor editor = preference.edit();
		editor.putString(TRANSACTIONS, jsonData);
		// commit writes synchronously and replaces the whole stored array in one step.
		editor.commit();
	}	
}
