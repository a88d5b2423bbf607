/*
 * Gives key-value access to one private SharedPreferences file, where each payment sequence maps
 * to a record string. Every operation is static and reopens the file from the given Context.
 * getInstance only lazily creates a shared instance under a class lock.
 */
package com.nhn.android.appstore.iap.payment.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;

/**
 * 디비 담당 Repository <br/>
 * Shared Preference 를 KEY-Value 형태로 사용한다
 */
public class NiapLocalRepository {

    private static final String NIAP_PREF_PAYMENT = "NIAPPref.payment";
    private static NiapLocalRepository instance;

    public static NiapLocalRepository getInstance() {
        synchronized (NiapLocalRepository.class) {
            if (instance == null) {
                instance = new NiapLocalRepository();
            }
            return instance;
        }
    }

    public static String getPurchase(Context context, String paymentSeq) {
        SharedPreferences preferences = context.getSharedPreferences(NIAP_PREF_PAYMENT, Context.MODE_PRIVATE);
        // Missing keys return an empty string rather than null, so callers test for absence with
        // an emptiness check.
        return preferences.getString(paymentSeq, "");
    }

    public static TreeMap<String, String> getAllPurchases(Context context) {
        SharedPreferences sharedPreference = context.getSharedPreferences(NIAP_PREF_PAYMENT, Context.MODE_PRIVATE);
        Map<String, ?> allEntries = sharedPreference.getAll();
        // Copying into a TreeMap sorts keys by natural String order, so callers get the lowest and
        // highest sequences from the first and last entries.
        TreeMap<String, String> sortedEntries = new TreeMap<String, String>();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            sortedEntries.put(entry.getKey(), entry.getValue().toString());
        }

        String retrievedLog = "[NIAP_LOCAL_REPOSITORY] retrived all datas : " + sortedEntries;
        return sortedEntries;
    }

    public static boolean putPurchase(Context context, String paymentSeq, String value) {
        String insertLog = "[NIAP_LOCAL_REPOSITORY] insert key : " + paymentSeq + ", value : " + value;
        SharedPreferences sharedPreference = context.getSharedPreferences(NIAP_PREF_PAYMENT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.putString(paymentSeq, value);
        // commit writes synchronously and returns whether the change was persisted, which callers
        // receive as the boolean result.
        return edit.commit();
    }

    public static boolean removePurchase(Context context, String paymentSeq) {
        String deleteLog = "[NIAP_LOCAL_REPOSITORY] delete key : " + paymentSeq;
        SharedPreferences sharedPreference = context.getSharedPreferences(NIAP_PREF_PAYMENT, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreference.edit();
        edit.remove(paymentSeq);
        return edit.commit();
    }

}
