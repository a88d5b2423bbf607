/*
 * Keeps pending payment query records in one private SharedPreferences file, stored as a single
 * JSON array string under the "query" key. Each element is an object with appid, tid, pid, data
 * and an absolute expire time in milliseconds. Each public method first makes sure the shared
 * static preference exists, loads the whole array through loadTransactions, changes the list in
 * memory, and writes the whole list back through saveTransactions. Records are matched by appid
 * ignoring case: saveTransaction first removes all records for the appid, getTransactions takes
 * one out, and isTransactions drops it once expired.
 */
package net.zalvovan.m.billing.neptune.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager
{
    private static final String TAG = "DataManager";
    /**
     * Created from the first context that reaches createPreference and reused afterwards; later
     * contexts are not consulted.
     */
    private static SharedPreferences preference = null;
    public static final String SETTING_FILENAME = "NMPayQueryData";
    public static final String TRANSACTIONS = "query";

    public static void createPreference(Context context)
    {
        if (preference == null)
        {
            preference = context.getSharedPreferences(SETTING_FILENAME,
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns the first record whose appid matches, as a JSON string, and deletes it from storage.
     * Returns null when the context is null, nothing is stored or no record matches; appid must
     * not be null. For stored [{appid:"A"},{appid:"a"}], a call with "A" returns the first record
     * and leaves the second.
     */
    public static String getTransactions(Context context, String appid) {
        String strData = null;
        if (context == null)
            return strData;
        createPreference(context);
        List<String> listData = loadTransactions(context);
        if (listData == null || listData.size() == 0)
            return strData;

        JSONObject jsonData;
        try {
            for (String val : listData) {
                jsonData = new JSONObject(val);
                if (appid.equalsIgnoreCase(jsonData.getString("appid"))) {
                    jsonData = new JSONObject(val);
                    strData = jsonData.toString();
                    // Removing while iterating works only because the loop breaks at once;
                    // continuing the iteration would throw ConcurrentModificationException.
                    listData.remove(val);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list is written back even when nothing matched or a record failed to parse, so
        // stored entries are re-serialized either way.
        saveTransactions(context, listData);
        return strData;
    }

    /**
     * Returns true only when the first record for appid has not yet expired; an expired record is
     * deleted and false is returned. A record before the match that lacks expire or appid ends the
     * scan with false.
     */
    public static boolean isTransactions(Context context, String appid)
    {
        if (context == null)
            return false;
        createPreference(context);
        List<String> listData = loadTransactions(context);
        if (listData == null || listData.size() == 0)
            return false;

        try
        {
            JSONObject jsonData;
            long CurrentMinuts;
            long SaveMinuts;
            String getid;

            for (String val : listData) {
                jsonData = new JSONObject(val);
                getid = jsonData.getString("appid");
                SaveMinuts = jsonData.getLong("expire");

                if (appid.equalsIgnoreCase(getid)) {
                    // Expire was stored as epoch milliseconds by saveTransaction, so it is
                    // compared directly with the current time despite the variable names.
                    CurrentMinuts = System.currentTimeMillis();

                    if (CurrentMinuts > SaveMinuts) {
                        List<String> listDataDel = new ArrayList<String>();
                        listDataDel.add(jsonData.toString());
                        removeTransactions(context, listDataDel);
                        return false;
                    }else{
                        return true;
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when the key is missing, empty or not a valid JSON array, otherwise each
     * element re-serialized as a string; callers treat null and an empty list alike.
     */
    public static List<String> loadTransactions(Context context) {
        List<String> list = null;
        createPreference(context);

        String str = preference.getString(TRANSACTIONS, "");
        if (str.length() == 0)
            return list;
        try {
            List<String> parsed = new ArrayList<String>();
            JSONArray ary = new JSONArray(str);
            for (int i = 0; i < ary.length(); ++i)
                parsed.add(ary.getJSONObject(i).toString());
            list = parsed;
        } catch (JSONException e) {
        }
        return list;
    }

    /**
     * For each given record, removes the first stored record with the same appid, so one entry
     * removes at most one stored record.
     */
    public static void removeTransactions(Context context, List<String> list) {
        if (context == null)
            return;
        createPreference(context);
        List<String> listData = loadTransactions(context);
        if (listData == null || listData.size() == 0)
            return;

        for (String str : list) {
            try {
                String appid = new JSONObject(str).getString("appid");
                for (String val : listData) {
                    if (appid.equalsIgnoreCase(new JSONObject(val).getString("appid"))) {
                        listData.remove(val);
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        saveTransactions(context, listData);
    }

    public static void saveTransaction(Context context, String strAppid,
                long lTid, String pid, String urlParm, int expire)
    {
        if (context == null)
            return;
        createPreference(context);

        while (getTransactions(context, strAppid) != null);

        // The empty-bodied loop above has called getTransactions until it returned null, each call
        // removing one record for strAppid, so this list holds no record for that appid.
        List<String> list = loadTransactions(context);
        if (list == null) {
            list = new ArrayList<String>();
        }

        try {
            JSONObject newData = new JSONObject();
            newData.put("appid", strAppid);
            newData.put("tid", lTid);
            newData.put("pid", pid);
            newData.put("data", urlParm);
            // The expire argument is in minutes; for expire 5 the stored time is now plus 300000
            // ms.
            newData.put("expire", (System.currentTimeMillis() + (60 * 1000L
                    * expire)));
            list.add(newData.toString());
            saveTransactions(context, list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the array from the strings, dropping any that fail to parse, and replaces the whole
     * stored value with a synchronous commit. A null list is ignored, and an empty list stores
     * "[]".
     */
    public static void saveTransactions(Context context, List<String> list) {
        if (context == null || list == null)
            return;
        createPreference(context);

        JSONArray newData = new JSONArray();
        for (String str : list)
        {
            try {
                newData.put(new JSONObject(str));
            } catch (JSONException e) {
            }
        }
        String value = newData.toString();
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(TRANSACTIONS, value);
        editor.commit();
    }

}
